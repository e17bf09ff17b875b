/*
 * Serializable pair of an int id and content text.
 */
package com.milaRio.model.device;

import java.io.Serializable;

public class PinBaoQustion implements Serializable {
    public int id;
    public String content;
}
