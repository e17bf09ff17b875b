// Stand-in for the Hyphenate helpdesk model (com.hyphenate.helpdesk.model.ContentFactory).
package com.hyphenate.helpdesk.model;

public class ContentFactory {

    public static VisitorInfo createVisitorInfo(String key) {
        return new VisitorInfo();
    }
}
