// Stand-in for the Hyphenate helpdesk model (com.hyphenate.helpdesk.model.VisitorInfo): the
// visitor's details handed to the chat screen.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class VisitorInfo implements Serializable {

    private String nickName, name, qq, phone, companyName, description, email;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo qq(String qq) {
        this.qq = qq;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public VisitorInfo companyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public VisitorInfo description(String description) {
        this.description = description;
        return this;
    }

    public VisitorInfo email(String email) {
        this.email = email;
        return this;
    }
}
