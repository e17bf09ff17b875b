/*
 * Non-serializable holder whose only field is a title string.
 */
package com.milaRio.burncamp.data;

public class SportDataEntity {
    public String title;
}
