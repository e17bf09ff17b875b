/*
 * Presenter contract with a single call that receives a serializable payload.
 */
package com.milaRio.burncamp;

import java.io.Serializable;

public interface BasePresenter {

    void loadData(Serializable data);
}
