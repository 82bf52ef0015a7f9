/*
 * Declares an empty public class with no fields or methods.
 */
package com.veldavia.pickle.googleanalytics;

public class FEvent {
}
