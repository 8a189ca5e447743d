/*
 * A Session subtype with no members of its own; it files transactions exactly as Session does.
 */
package com.xk72.charles.validator;

import com.xk72.charles.model.Session;

public class ValidatorSession extends Session {
}
