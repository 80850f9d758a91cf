/*
 * Records an annotation being added or removed as a value object. The page index and object number
 * go to the AnnotationReference base. The property map, annotation type, appearance stream
 * generator and, for stamps, the bitmap are captured at construction. The constructor is private,
 * so the static factories are the only way to build one, and each alias delegates to add or
 * remove. Equality and the hash use only the fields declared here, not the reference data passed
 * to the base constructor.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator;

import java.util.Objects;

public final class AnnotationChange extends AnnotationReference {
   final Bitmap bitmap;
   final ChangeType changeType;
   final PropertyMap properties;
   final AnnotationType annotationType;
   final AppearanceStreamGenerator appearanceGenerator;

   private AnnotationChange(Annotation annotation, ChangeType type) {
      super(annotation.getPageIndex(), annotation.getObjectNumber());
      this.changeType = type;
      // The annotation's internal properties are wrapped in a new PropertyMap here, and equals
      // compares these maps rather than the annotation itself.
      this.properties = new PropertyMap(annotation.getInternal().getProperties());
      this.annotationType = annotation.getType();
      this.appearanceGenerator = annotation.getAppearanceStreamGenerator();
      // Only stamps carry a bitmap, and this type check guards the cast. Every other type stores
      // null, which Objects.equals and Objects.hash both accept.
      if (this.annotationType == AnnotationType.STAMP) {
         this.bitmap = ((StampAnnotation)annotation).getBitmap();
      } else {
         this.bitmap = null;
      }

   }

   public static AnnotationChange add(Annotation annotation) {
      return new AnnotationChange(annotation, ChangeType.ADD_ANNOTATION);
   }

   public static AnnotationChange remove(Annotation annotation) {
      return new AnnotationChange(annotation, ChangeType.REMOVE_ANNOTATION);
   }

   // Names the callers use for the two factories above.
   public static AnnotationChange created(Annotation annotation) { return add(annotation); }

   public static AnnotationChange removed(Annotation annotation) { return remove(annotation); }

   public static AnnotationChange createRemoval(Annotation annotation) { return remove(annotation); }

   @Override
   public boolean equals(Object o) {
      boolean result = true;
      if(this == o) {
         return result;
      } else if(!(o instanceof AnnotationChange)) {
         return false;
      } else {
         AnnotationChange other = (AnnotationChange)o;
         // Changes are equal only when properties, type, change type, bitmap and generator all
         // match, so an add and a remove of the same annotation never compare equal.
         if(!Objects.equals(this.properties, other.properties) || this.annotationType != other.annotationType || this.changeType != other.changeType || !Objects.equals(this.bitmap, other.bitmap) || !Objects.equals(this.appearanceGenerator, other.appearanceGenerator)) {
            result = false;
         }

         return result;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(new Object[]{this.properties, this.annotationType, this.changeType, this.bitmap, this.appearanceGenerator});
   }

   public enum ChangeType {
      ADD_ANNOTATION,
      REMOVE_ANNOTATION;
   }
}
