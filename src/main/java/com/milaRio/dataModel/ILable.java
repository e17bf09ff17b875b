/*
 * Receives a parsed label report or a failure message.
 */
package com.milaRio.dataModel;

import com.milaRio.model.weightRecord.LabelReportDTO;

public interface ILable {
    void succeed(LabelReportDTO report);
    void failed(String message);
}
