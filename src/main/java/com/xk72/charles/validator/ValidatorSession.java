package com.xk72.charles.validator;

import com.xk72.charles.model.Session;

/** Transactions chosen for validation; they open in a ValidatorSessionFrame. */
public class ValidatorSession extends Session {
}
