package com.drateno.mas.privacy.ump;

public class Yodo1MasUmpError {
    private final int code;
    private final String message;

    public Yodo1MasUmpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
