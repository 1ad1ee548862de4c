package com.alibaba.dingtalk.doclens;

/**
 * The form scanned documents are sent in: pictures or one PDF.
 */
public enum DocFileType {
    IMAGE, PDF
}
