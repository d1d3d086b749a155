/*
 * Seven priority levels, declared in order from UI_TOP to BG_LOW.
 */
package com.finance.read.http.task;

public enum Priority {
    UI_TOP,UI_NORMAL,UI_LOW,DEFAULT,BG_TOP,BG_NORMAL,BG_LOW
}
