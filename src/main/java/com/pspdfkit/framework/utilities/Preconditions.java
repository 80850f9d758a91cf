/*
 * Static argument and state checks that throw unchecked exceptions when a condition fails. The
 * helpers throw different types (IllegalArgumentException, IllegalStateException or
 * NullPointerException), so callers get the type of the helper they pick.
 */
package com.pspdfkit.framework.utilities;

import java.util.Collection;

public class Preconditions {

    /**
     * Returns the argument unchanged, so the check can be used inline, for example in a field
     * assignment.
     */
    public static <T> T requireArgumentNotNull(T argument, String message) {
        if (argument == null) {
            throw new IllegalArgumentException(message);
        }
        return argument;
    }

    public static void checkState(boolean expression, String message){
        if(!expression){
            throw new IllegalStateException(message);
        }
    }

    public static void ignore(Throwable ignored){

    }

    public static void requireNonNull(Object reference, String message) {
        if(reference == null){
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNull( Object value, String parameterName ) {
        checkNotNullWithDetail( value, parameterName, null );
    }

    /**
     * With parameterName "listener" and detail "Call init first.", the message is "Argument
     * 'listener' may not be null. Call init first."; a null detail leaves only the first sentence.
     */
    public static void checkNotNullWithDetail( Object value, String parameterName, String detail ) {
        if( value == null ) {
            String message = "Argument '" + parameterName + "' may not be null.";
            if( detail != null ) {
                message += (" " + detail);
            }
            throw new IllegalArgumentException( message );
        }
    }

    public static void checkNotEmpty( Collection c, String parameterName ) {
        if( c == null || c.isEmpty() ) {
            throw new IllegalArgumentException( parameterName );
        }
    }

    public static void checkArrayNotEmpty( Object[] array, String parameterName ) {
        if( array == null || array.length == 0 ) {
            throw new IllegalArgumentException(parameterName);
        }
    }

    /**
     * Expects a non-null collection, since iterating a null one throws NullPointerException before
     * any element is checked.
     */
    public static void checkNoNullElements( Collection c, String parameterName ) {
        for( Object element : c ) {
            if( element == null ) {
                throw new IllegalArgumentException(parameterName);
            }
        }
    }
}
