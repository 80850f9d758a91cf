/*
 * Joins a stateful annotation-change presenter with Marker, adding no members.
 */
package com.pspdfkit.framework;

public interface DocumentAnnotationProvider extends StatefulPresenter<AnnotationChangeTarget,AnnotationChangeEvent>,Marker {}
