/*
 * Declares an empty class with no fields or methods.
 */
package com.solbeto.sunshine.dao;

public class User {}
