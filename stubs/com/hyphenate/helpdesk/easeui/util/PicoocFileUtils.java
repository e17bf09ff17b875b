// Stand-in for the Hyphenate helpdesk UI kit's file helper (com.hyphenate.helpdesk.easeui.util):
// the same helper as ElneriaFileUtils under its other name.
package com.hyphenate.helpdesk.easeui.util;

public class PicoocFileUtils extends ElneriaFileUtils {
}
