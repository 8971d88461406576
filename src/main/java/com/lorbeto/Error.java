package com.lorbeto;

/**
 * Inside com.lorbeto, this checked exception hides java.lang.Error wherever the simple name is
 * used.
 */
class Error extends Exception {

    private final StatusCodes _code;

    Error(StatusCodes code) {
        super();
        _code = code;
    }

    Error(StatusCodes code, String message) {
        super(message);
        _code = code;
    }

    Error(StatusCodes code, String message, Throwable reason) {
        super(message, reason);
        _code = code;
    }

    Error(StatusCodes code, Throwable reason) {
        super(reason);
        _code = code;
    }

    public StatusCodes getStatusCode() {
        return _code;
    }
}
