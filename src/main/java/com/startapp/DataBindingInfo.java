/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.startapp;

public class DataBindingInfo {
}
