/*
 * Public-field pair of a parent_type string and its integer count.
 */
package com.milaRio.model.factory;

public class Statistics {

    public String parent_type ;
    public int count ;

}
