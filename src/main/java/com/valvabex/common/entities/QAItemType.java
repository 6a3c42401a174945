/*
 * Kinds of tutorial answer content, each a distinct single bit so several can be OR-ed into one
 * int mask.
 */
package com.valvabex.common.entities;

public enum QAItemType {
    textAnswer(0x01),
    internalHtml(0x02),
    internalImage(0x04),
    externalImage(0x08),
    internalVideo(0x10),
    externalVideo(0x20),
    externalHtml(0x40);

    public int flag;

    QAItemType(int type){
        flag = type;
    }
}
