// Stand-in for the Baidu Frontia SDK (com.baidu.frontia.api.FrontiaAuthorization): the account
// types the code names.
package com.baidu.frontia.api;

public class FrontiaAuthorization {

    public enum MediaType {
        BAIDU
    }
}
