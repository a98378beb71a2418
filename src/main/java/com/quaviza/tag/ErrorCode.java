/*
 * Defines a fixed set of error values, built once when the class loads. Each value is an integer
 * code with an optional user-facing message and an optional category. The constructors are
 * private, so callers can only use the public constants. With those they can read the code, test
 * for an error, or turn a value into an Android Bundle or a log string. Codes are not unique
 * across the constants, so identity, not the number, is what tells two values apart.
 */
package com.quaviza.tag;

import android.os.Bundle;
import android.text.TextUtils;

public final class ErrorCode {
    /**
     * Code 0 is the only value that isError treats as success; every other constant here has a
     * nonzero code.
     */
    public static final ErrorCode SUCCESS = new ErrorCode(0);
    /**
     * This is initialized in declaration order, before the static block runs, so it already exists
     * while the block builds the other values.
     */
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(-100, null);
    public static final ErrorCode FILE_NOT_FOUND;
    public static final ErrorCode GENERAL_FAILURE;
    public static final ErrorCode PARSE_FAILED;
    public static final ErrorCode LOAD_FAILED;
    public static final ErrorCode BUSY;
    public static final ErrorCode UNEXPECTED_FILE;
    public static final ErrorCode UNEXPECTED_FORMAT;
    public static final ErrorCode UNEXPECTED_TYPE;
    public static final ErrorCode INVALID_TYPE;
    public static final ErrorCode NOT_PPT_FORMAT;
    public static final ErrorCode OFFICE95_UNSUPPORTED;
    public static final ErrorCode DECRYPT_FAILED;
    public static final ErrorCode PARSE_ERROR;
    public static final ErrorCode PARSE_ERROR_ALT;
    public static final ErrorCode PARSE_ERROR_OTHER;
    public static final ErrorCode FILE_TOO_LARGE;
    public static final ErrorCode BAD_FORMAT;
    public static final ErrorCode DAMAGED_FILE;
    public static final ErrorCode DAMAGED_FILE_ALT;
    public static final ErrorCode DAMAGED_FILE_OTHER;
    public static final ErrorCode DAMAGED_FILE_THIRD;
    public static final ErrorCode DAMAGED_FILE_FOURTH;
    public static final ErrorCode UNKNOWN_CODE;

    static {
        // 未公开的错误码只创建，不保存引用
        new ErrorCode(-101, "文件格式错误，无法打开");
        FILE_NOT_FOUND = new ErrorCode(-102, "文件已不存在");
        GENERAL_FAILURE = new ErrorCode(-1);
        new ErrorCode(100000);
        PARSE_FAILED = new ErrorCode(50000);
        LOAD_FAILED = new ErrorCode(80000);
        BUSY = new ErrorCode(80099);
        // Only the category is given, with no message, so toBundle writes errcode and category but
        // no errmsg.
        UNEXPECTED_FILE = new ErrorCode(50014, null, "UNEXPECTEDFILE");
        UNEXPECTED_FORMAT = new ErrorCode(50017, null, "UNEXPECTEDFILE");
        UNEXPECTED_TYPE = new ErrorCode(80001, null, "UNEXPECTEDFILE");
        INVALID_TYPE = new ErrorCode(800016, null, "UNEXPECTEDFILE");
        // This shares code 50001 with DAMAGED_FILE, so comparing codes cannot tell the two apart;
        // compare the constants themselves instead.
        NOT_PPT_FORMAT = new ErrorCode(50001, "非PPT格式文件", "UNEXPECTEDFILE");
        OFFICE95_UNSUPPORTED = new ErrorCode(50002, "暂不支持打开Office95及之前版本的文档");
        DECRYPT_FAILED = new ErrorCode(50003, "文档解密失败");
        PARSE_ERROR = new ErrorCode(50011, "文档解析失败");
        PARSE_ERROR_ALT = new ErrorCode(50012, "文档解析失败");
        PARSE_ERROR_OTHER = new ErrorCode(50013, "文档解析失败");
        FILE_TOO_LARGE = new ErrorCode(50015, "文件太大，暂不支持打开");
        BAD_FORMAT = new ErrorCode(50016, "文件格式错误，无法打开", "UNEXPECTEDFILE");
        DAMAGED_FILE = new ErrorCode(50001, "文件或有损坏，无法打开");
        DAMAGED_FILE_ALT = new ErrorCode(800012, "文件或有损坏，无法打开");
        DAMAGED_FILE_OTHER = new ErrorCode(800013, "文件或有损坏，无法打开");
        DAMAGED_FILE_THIRD = new ErrorCode(800014, "文件或有损坏，无法打开");
        DAMAGED_FILE_FOURTH = new ErrorCode(800017, "文件或有损坏，无法打开");
        UNKNOWN_CODE = new ErrorCode(800018);
        new ErrorCode(70000);
        new ErrorCode(70099);
        new ErrorCode(70098);
        new ErrorCode(700016);
        new ErrorCode(700012, "文件或有损坏，无法打开");
        new ErrorCode(700013, "文件或有损坏，无法打开");
        new ErrorCode(700014, "文件或有损坏，无法打开");
        new ErrorCode(700015, "非Word格式文件", "UNEXPECTEDFILE");
        new ErrorCode(700017);
        new ErrorCode(700018);
        new ErrorCode(700019);
        new ErrorCode(40000);
        new ErrorCode(40001);
        new ErrorCode(40002);
        new ErrorCode(40003);
        new ErrorCode(40004);
        new ErrorCode(40005);
        new ErrorCode(40006);
        new ErrorCode(70001);
        new ErrorCode(70002);
        new ErrorCode(700015);
        new ErrorCode(700020);
        new ErrorCode(90000);
        new ErrorCode(90027);
        new ErrorCode(100002);
        new ErrorCode(90001);
        new ErrorCode(90016);
        new ErrorCode(90012, "文件或有损坏，无法打开");
        new ErrorCode(90013, "文件或有损坏，无法打开");
        new ErrorCode(90014, "文件或有损坏，无法打开");
        new ErrorCode(90021, "文件打开失败");
        new ErrorCode(90018, "文件或有损坏，无法打开", "UNEXPECTEDFILE");
        new ErrorCode(90019, "文件或有损坏，无法打开");
        new ErrorCode(90002);
        new ErrorCode(90015);
        new ErrorCode(90017);
        new ErrorCode(90032);
        new ErrorCode(100001);
        new ErrorCode(90020);
        new ErrorCode(90022);
        new ErrorCode(90023);
        new ErrorCode(90024);
        new ErrorCode(90025);
        new ErrorCode(90026);
        new ErrorCode(90029);
        new ErrorCode(90030);
        new ErrorCode(90031);
        new ErrorCode(90032, "暂不支持旧版本(Office95及以前)的Excel文件.",
                "UNEXPECTEDFILE");
        new ErrorCode(90033);
        new ErrorCode(90034);
        new ErrorCode(90035);
        new ErrorCode(90036);
    }

    /**
     * These fields are set only by the constructors, so each value stays fixed once the static
     * block finishes.
     */
    private int code = 0;
    private String message = null;
    private String category = null;

    private ErrorCode(final int code) {
        this.code = code;
    }

    private ErrorCode(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    private ErrorCode(final int code, final String message, final String category) {
        this.code = code;
        this.message = message;
        this.category = category;
    }

    public final int getCode() {
        return this.code;
    }


    /**
     * Only the code is checked: for example, GENERAL_FAILURE (-1) and UNKNOWN_ERROR (-100) both
     * report true.
     */
    public final boolean isError() {
        return this.code != 0;
    }

    /**
     * The keys are errcode, errmsg and category. TextUtils.isEmpty leaves out the last two when
     * they are null or empty, so a receiver must treat a missing errmsg as meaning no message.
     */
    public final Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("errcode", this.code);
        if (!TextUtils.isEmpty(this.message)) {
            bundle.putString("errmsg", this.message);
        }
        if (!TextUtils.isEmpty(this.category)) {
            bundle.putString("category", this.category);
        }
        return bundle;
    }

    @Override
    public final String toString() {
        // A value without a message still prints the field: GENERAL_FAILURE gives "code:-1
        // \tmsg:null".
        return "code:" + this.code + " \tmsg:" + this.message;
    }

}
