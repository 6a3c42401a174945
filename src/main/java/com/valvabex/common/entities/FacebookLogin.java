/*
 * Subclass of Login that adds no fields or behavior of its own.
 */
package com.valvabex.common.entities;

public class FacebookLogin extends Login {
}
