@file:JvmName("CommonUtils")

package com.pspdfkit.framework.utilities

import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.ContextWrapper
import android.database.Cursor
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.ListView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.PermissionChecker
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.exceptions.InvalidThemeException
import com.pspdfkit.exceptions.PSPDFKitException
import com.pspdfkit.framework.AnnotationThemeConfiguration
import com.pspdfkit.framework.FormSelectionColors
import com.pspdfkit.framework.Modules
import com.pspdfkit.framework.SystemUiHelper
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.FreeTextAnnotationUtils.ScaleMode
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.Collections
import java.util.EnumSet
import java.util.RandomAccess
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/** Form selection theme, set by [parseThemeConfigurations].  */
private var formThemeConfiguration: FormSelectionColors? = null

/** Annotation theme, set by [parseThemeConfigurations].  */
private var annotationThemeConfiguration: AnnotationThemeConfiguration? = null

/** Cached result of [isRunningEspressoTest].  */
private var espressoDetected: AtomicBoolean? = null

/** Version written to the "version" file of copied asset directories.  */
private const val ASSETS_VERSION = 98682

/**
 * On API 23+ this uses `decorView.getRootWindowInsets().getSystemWindowInsetXXX()`. If those are
 * not available, the insets are derived from the visible display frame of the decor view.
 *
 * @return insets [left, top, right, bottom]
 */
fun Activity.getSystemWindowInsets(): Rect {
  val decorView = window.decorView

  // rootWindowInsets is null while the decor view is not attached, which falls through to the
  // display frame.
  var insets = if (Build.VERSION.SDK_INT >= 23) {
    decorView.rootWindowInsets?.let {
      Rect(it.systemWindowInsetLeft, it.systemWindowInsetTop, it.systemWindowInsetRight,
          it.systemWindowInsetBottom)
    }
  } else null

  if (insets == null) {
    val right = decorView.width
    val bottom = decorView.height
    val displayFrame = Rect()
    decorView.getWindowVisibleDisplayFrame(displayFrame)
    // Left and top of the visible frame are its distance from the window origin. Right and bottom
    // are how far the decor view extends past the frame, floored at 0. Example: a 1080 x 1920
    // decor view with frame (0, 63, 1080, 1794) gives insets (0, 63, 0, 126).
    displayFrame.set(displayFrame.left, displayFrame.top, max(0, right - displayFrame.right),
        max(0, bottom - displayFrame.bottom))
    insets = displayFrame
  }

  return insets
}

/**
 * On API 23+ this uses `decorView.getRootWindowInsets().getStableInsetTop()`, otherwise the top
 * inset of [getSystemWindowInsets].
 *
 * @return stable inset top
 */
fun Activity.getStableTopInset(): Int {
  val rootInsets = if (Build.VERSION.SDK_INT >= 23) {
    window.decorView.rootWindowInsets
  } else {
    null
  }

  val r = if (rootInsets != null) {
    Rect(
        rootInsets.stableInsetLeft,
        rootInsets.stableInsetTop,
        rootInsets.stableInsetRight,
        rootInsets.stableInsetBottom
    )
  } else {
    getSystemWindowInsets()
  }

  // Floored at 0.
  return max(0, r.top)
}

fun View.isTouchInsideView(event: MotionEvent): Boolean {
  // Compares against the layout position in the parent, so the event must be in parent
  // coordinates. The right and bottom edges count as outside.
  return event.x >= left && event.x < right && event.y >= top && event.y < bottom
}

fun View.dispatchTouchToChild(event: MotionEvent): Boolean {
  return parent?.let {
    // On a down event the parent is asked not to intercept the rest of the gesture.
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
      it.requestDisallowInterceptTouchEvent(true)
    }

    // The event arrives in parent coordinates. Offsetting it by the view's negative position makes
    // it view-local for the dispatch. It is then moved back so the caller sees it unchanged.
    // Without a parent, the result is false.
    val x = -left.toFloat()
    val y = -top.toFloat()
    event.offsetLocation(x, y)
    val result = this.dispatchTouchEvent(event)
    event.offsetLocation(-x, -y)
    return result
  } ?: false
}

/**
 * Returns the stable top inset, or 0 when the status bar is hidden.
 */
fun Activity.getStatusBarOffset(): Int {
  // With FULLSCREEN set the status bar is hidden, so there is no offset.
  return if ((getSystemUiVisibility(this) and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
    getStableTopInset()
  } else 0
}

private fun getSystemUiVisibility(activity: Activity): Int {
  return activity.window.decorView.systemUiVisibility
}

/**
 * Whether the status bar or the navigation bar is hidden.
 */
val Activity.isImmersiveMode: Boolean
  get() = (window.decorView.systemUiVisibility and
      (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0

/**
 * A null context counts as left-to-right.
 */
fun isLayoutRtl(context: Context?): Boolean {
  return context != null &&
      context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

fun forceLtrLayout(view: View) {
  view.layoutDirection = View.LAYOUT_DIRECTION_LTR
}

/**
 * Hands [runnable] to the threading module.
 */
fun runOnBackgroundThread(runnable: () -> Unit) {
  Modules.getThreading().execute(FunctionRunnable(runnable))
}

fun Context.validateAppCompatTheme() {
  val theme = obtainStyledAttributes(R.styleable.AppCompatTheme)
  val hasActionBar = theme.getBoolean(R.styleable.AppCompatTheme_windowActionBar, true)
  val actionBarOverlay = theme.getBoolean(R.styleable.AppCompatTheme_windowNoTitle, false)
  // windowActionBar defaults to true and windowNoTitle to false, so a theme must set both
  // explicitly to pass.
  if (hasActionBar || !actionBarOverlay) {
    throw InvalidThemeException("The theme used by the provided context does not disable the " +
        "decor window action bar. Please use a theme that sets 'windowActionBar' to false and " +
        "'windowNoTitle' to true (e.g. Theme.AppCompat.NoActionBar) or define those values in " +
        "your custom theme and apply it to the context.")
  }
  // All three colors must be defined; any missing one fails.
  val hasCustomColors =
      theme.hasValue(R.styleable.AppCompatTheme_colorPrimary) &&
          theme.hasValue(R.styleable.AppCompatTheme_colorPrimaryDark) &&
          theme.hasValue(R.styleable.AppCompatTheme_colorAccent)

  if (!hasCustomColors) {
    throw InvalidThemeException("The theme used by the provided context does not " +
        "specify values for theme color attributes. Please use a " +
        "Theme.AppCompat.NoActionBar theme and define your colors for the colorPrimary, " +
        "colorPrimaryDark, and colorAccent attributes.")
  }
  theme.recycle()
}

/** Projection of the file path data column.  */
private val FILE_PATH_QUERY = arrayOf("_data")

/** File scheme  */
private val FILE_SCHEME = "file"

/**
 * Returns the activity behind [context], unwrapping context wrappers.
 */
fun getActivityFromContext(context: Context?): Activity? {
  var current = context
  // Activity is itself a ContextWrapper, so it is found while unwrapping. A base context that is
  // no wrapper ends the search with null.
  while (current is ContextWrapper) {
    if (current is Activity) {
      return current
    }
    current = current.baseContext
  }
  return null
}

/**
 * Returns the activity of the view's context.
 *
 * @throws IllegalStateException if the context has no activity.
 */
fun requireActivity(view: View): Activity {
  var context: Context? = view.context
  while (context is ContextWrapper) {
    if (context is Activity) {
      return context
    }
    context = context.baseContext
  }
  throw IllegalStateException("Can't retrieve activity from view context.")
}

fun getSupportFragmentManager(context: Context): FragmentManager? {
  val activity = getActivityFromContext(context)
  if (activity is FragmentActivity) {
    return activity.supportFragmentManager
  }
  return null
}

fun getSystemUiHelper(context: Context): SystemUiHelper? {
  val activity = getActivityFromContext(context)
  if (activity != null) {
    return Modules.getRetainedObjects().getObject(activity, SystemUiHelper::class.java)
  }
  return null
}

/**
 * Replace the visibility lock of this context's [SystemUiHelper] with [lock].
 *
 * @return SystemUiHelper.VisibilityLock that was replaced, or `null` if there is no helper.
 */
fun Context.replaceThemeListener(lock: SystemUiHelper.VisibilityLock?): SystemUiHelper.VisibilityLock? {
  val themeManager = getSystemUiHelper(this)
  if (themeManager != null) {
    val old = themeManager.lock()
    // A null lock leaves the current lock in place, but the current lock is still returned.
    lock?.let {
      themeManager.setLock(lock)
    }
    return old
  }
  return null
}

fun setSystemUiVisibilityLock(context: Context, lock: SystemUiHelper.VisibilityLock) {
  getSystemUiHelper(context)?.setLock(lock)
}

/**
 * Return a light tint version of this color.
 *
 * @return <tt>ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this, 100), Color.WHITE)</tt>
 */
val Int.lightTint: Int
  get() = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this, 100), Color.WHITE)

/**
 * Crops or expands the bounding box so that it fits around the current text, depending on the
 * given scale modes.
 */
fun FreeTextAnnotation.wrapFreeText(pageSize: Size, widthScaleMode: ScaleMode,
    heightScaleMode: ScaleMode) {
  val insets = textInsets
  val boundingBox = this.boundingBox

  // Padding on each side of the text, at least 1.5. For example, borderWidth 2 gives 3.
  val xPadding = Math.max(borderWidth, 1.0f) * 1.5f
  val minimalTextBoxWidth: Float

  // With a fixed width the text wraps inside the current box; otherwise it may wrap as wide as the
  // page. Both widths subtract the insets, both paddings and the border.
  if (widthScaleMode == ScaleMode.FIXED) {
    minimalTextBoxWidth =
        boundingBox.width() - insets.left - insets.right - xPadding * 2 - borderWidth * 2
  } else {
    minimalTextBoxWidth = pageSize.width - insets.left - insets.right - xPadding * 2 - borderWidth * 2
  }

  val textPaint = TextPaint()

  // Set the properties from the annotation on the paint we use for computing
  fontName?.let {
    Modules.getSystemFontManager().getFontByName(it)?.let {
      textPaint.typeface = it.defaultTypeface
    }
  }

  textPaint.textSize = textSize

  // Use a static layout to compute the desired text metrics for the bounding box.
  val contentsLayout = StaticLayout(contents, textPaint, Math.max(1, minimalTextBoxWidth.toInt()),
      Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

  // Measured from the top of the first line to the bottom of the last. A StaticLayout has at least
  // one line, even for empty text. The layout width above is floored at 1 because the subtractions
  // can go below it.
  val textHeight = contentsLayout.getLineBottom(contentsLayout.lineCount - 1) -
      contentsLayout.getLineTop(0)

  // Find the largest line to set the new width.
  var textWidth = contentsLayout.getLineWidth(0)
  // The widest line, not the layout width, sets the box width, so short text shrinks the box.
  for (i in 1 until contentsLayout.lineCount) {
    textWidth = Math.max(textWidth, contentsLayout.getLineWidth(i))
  }

  // Example: text 100 wide with insets of 5 on each side and borderWidth 2 gives 100 + 10 + 6 + 4
  // = 120.
  var textBoxWidth = textWidth + insets.left + insets.right +
      2.0f * xPadding + borderWidth * 2.0f
  var textBoxHeight = textHeight + insets.top + insets.bottom +
      xPadding * 2.0f + borderWidth

  // FIXED keeps the old width, EXPAND only grows it, and any other mode takes the measured width.
  when (widthScaleMode) {
    ScaleMode.FIXED -> textBoxWidth = boundingBox.width()
    ScaleMode.EXPAND -> textBoxWidth = Math.max(textBoxWidth, boundingBox.width())
    else -> Unit // do nothing
  }

  textBoxWidth = Math.min(pageSize.width, textBoxWidth)

  when (heightScaleMode) {
    // PDF boxes have top above bottom, so RectF.height() is negative; abs gives the size.
    ScaleMode.FIXED -> textBoxHeight = Math.abs(boundingBox.height())
    ScaleMode.EXPAND -> textBoxHeight = Math.max(textBoxHeight, Math.abs(boundingBox.height()))
    else -> Unit // do nothing
  }

  // The new box keeps the old top-left corner and extends downward, so its bottom is top minus the
  // height.
  textBoxHeight = Math.min(pageSize.height, textBoxHeight)

  // Calculate the new bounding box.
  val updatedBoundingBox = RectF(
      boundingBox.left,
      boundingBox.top,
      boundingBox.left + textBoxWidth,
      boundingBox.top - textBoxHeight)

  // If it doesn't fit on the page, move it to the left.
  if (updatedBoundingBox.right > pageSize.width) {
    // Anchors the old right edge instead, so the box extends to the left.
    updatedBoundingBox.set(
        boundingBox.right - textBoxWidth,
        boundingBox.top,
        boundingBox.right,
        boundingBox.top - textBoxHeight)
  }

  this.boundingBox = updatedBoundingBox
}

/**
 * Moves the end point (and the knee point, if present) of the call-out line to the text box side
 * that faces the start point, and grows the bounding box so that it includes the start point.
 */
fun FreeTextAnnotation.adjustBoundsForCallOut() {
  val points = callOutPoints
  if (points.isEmpty()) {
    return
  }
  val boundingBox = this.boundingBox
  val insets = textInsets
  // The text area in PDF coordinates: the insets move top down and bottom up.
  val textRect = RectF(boundingBox.left + insets.left, boundingBox.top - insets.top,
      boundingBox.right - insets.right, boundingBox.bottom + insets.bottom)
  val textCenter = PointF(textRect.centerX(), textRect.centerY())
  val startPoint = points[0]
  val kneePoint: PointF?
  val endPoint: PointF
  // Three points mean start, knee and end. Otherwise at least two are expected, and points[1] is
  // the end.
  if (points.size == 3) {
    kneePoint = points[1]
    endPoint = points[2]
  } else {
    kneePoint = null
    endPoint = points[1]
  }

  // The angle from the text center to the start point is shifted into 0..360. PDF y grows upward,
  // so 90 means the start point is straight above.
  val angle = (Math.toDegrees(Math.atan2((startPoint.y - textCenter.y).toDouble(),
      (startPoint.x - textCenter.x).toDouble())) + 360) % 360
  // The quadrant picks the facing side: above, left, below, otherwise right. The end point goes to
  // the middle of that side, and the knee sits halfway toward the start point along a single axis.
  if (angle > 45 && angle <= 135) {
    endPoint.set(textCenter.x, textRect.top)
    kneePoint?.set(endPoint.x, endPoint.y - (endPoint.y - startPoint.y) / 2)
  } else if (angle > 135 && angle <= 225) {
    endPoint.set(textRect.left, textCenter.y)
    kneePoint?.set(endPoint.x - (endPoint.x - startPoint.x) / 2, endPoint.y)
  } else if (angle > 225 && angle <= 315) {
    endPoint.set(textCenter.x, textRect.bottom)
    kneePoint?.set(endPoint.x, endPoint.y - (endPoint.y - startPoint.y) / 2)
  } else {
    endPoint.set(textRect.right, textCenter.y)
    kneePoint?.set(endPoint.x - (endPoint.x - startPoint.x) / 2, endPoint.y)
  }

  // Space kept around the start point, e.g. borderWidth 2 gives 3 + 15 = 18.
  val margin = borderWidth * 1.5f + 15
  // Each inset is how far the start point plus margin lies beyond that side of the text area, or
  // 0. Growing the box by these insets while storing them as text insets keeps the text area
  // itself unchanged.
  val newInsets = EdgeInsets(
      max(startPoint.y + margin - textRect.top, 0.0f),
      max(textRect.left - (startPoint.x - margin), 0.0f),
      max(textRect.bottom - (startPoint.y - margin), 0.0f),
      max(startPoint.x + margin - textRect.right, 0.0f))
  // In PDF coordinates the bottom moves down by subtracting and the top moves up by adding.
  textRect.bottom -= newInsets.bottom
  textRect.top += newInsets.top
  textRect.left -= newInsets.left
  textRect.right += newInsets.right
  this.boundingBox = textRect
  textInsets = newInsets
  callOutPoints = points
}

/**
 * Distance from the bounding box edge to the text for the annotation's border width.
 */
fun FreeTextAnnotation.getBorderInset(): Float {
  return borderWidth / 2 + Math.max(borderWidth, 1.0f) * 1.5f
}

/**
 * Total padding added around free text for the given [borderWidth] and additional [inset].
 */
fun getFreeTextPaddingSize(borderWidth: Float, inset: Float): Float {
  val padding = Math.max(borderWidth, 1.0f) * 1.5f
  return (borderWidth / 2 + padding + inset) * 2
}

/**
 * Create a [GradientDrawable] object with a gradient from dark to transparent which is
 * commonly used as a shadow.
 *
 * @param gradientOrientation Orientation of the gradient.
 * @return GradientDrawable object which can be set as a background to the desired [View].
 */
fun createGradientDrawable(gradientOrientation: GradientDrawable.Orientation): GradientDrawable {
  return GradientDrawable(gradientOrientation,
      intArrayOf(Color.argb(70, 80, 80, 80), Color.TRANSPARENT))
}

/**
 * Give a view a round background of the given [color] and given [cornerRadii].
 */
fun View.setRoundedBackground(color: Int, cornerRadii: FloatArray) {
  ViewCompat.setBackground(this, GradientDrawable().apply {
    setShape(GradientDrawable.RECTANGLE)
    setCornerRadii(cornerRadii)
    setColor(color)
  })
}

/**
 * Sets a rounded background of the given [color] and [cornerRadius], inset by the alert dialog
 * inset, on the dialog window.
 */
fun setDialogBackground(dialog: Dialog, color: Int, cornerRadius: Float) {
  if (dialog.window == null) {
    return
  }
  val inset = dialog.context.resources.getDimensionPixelOffset(R.dimen.pspdf__alert_dialog_inset)
  val drawable = GradientDrawable()
  drawable.setColor(color)
  drawable.shape = GradientDrawable.RECTANGLE
  drawable.cornerRadius = cornerRadius
  // The inset applies on all four sides, so the rounded rectangle sits inside the window edges.
  dialog.window?.setBackgroundDrawable(InsetDrawable(drawable, inset, inset, inset, inset))
}

fun parseThemeConfigurations(context: Context) {
  annotationThemeConfiguration = AnnotationThemeConfiguration(context)
  formThemeConfiguration = FormSelectionColors(context)
}

fun getAnnotationThemeConfiguration(): AnnotationThemeConfiguration {
  return annotationThemeConfiguration
      ?: throw PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() " +
          "before calling getAnnotationThemeConfiguration()")
}

fun getFormSelectionThemeConfiguration(): FormSelectionColors {
  return formThemeConfiguration
      ?: throw PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() " +
          "before calling getFormSelectionThemeConfiguration()")
}

/**
 * Returns the form item highlight color, `null` if none is set, or 0 when form item
 * highlighting is not available.
 */
fun getFormItemHighlightColor(): Int? {
  // 0 turns item highlighting off when the feature is unavailable. A theme color of 0 becomes
  // null, so the builder keeps its default.
  if (!Modules.getFeatures().isFormItemHighlightAvailable()) {
    return 0
  }
  val color = getFormSelectionThemeConfiguration().itemHighlightColor
  return if (color == 0) null else color
}

fun createPageRenderConfiguration(configuration: PdfConfiguration,
    document: PdfDocument): PageRenderConfiguration {
  // Form highlight and required-field colors are 0 whenever forms are disabled for this document.
  val builder = PageRenderConfiguration.Builder()
      .paperColor(configuration.backgroundColor)
      .formHighlightColor(if (!Modules.getFeatures().areFormsEnabled(configuration, document)) 0
      else getFormSelectionThemeConfiguration().highlightColor)
      .formRequiredFieldBorderColor(if (Modules.getFeatures().areFormsEnabled(configuration, document))
        getFormSelectionThemeConfiguration().requiredTextBorderColor else 0)
      .toGrayscale(configuration.isToGrayscale)
      .invertColors(configuration.isInvertColors)
  val formItemHighlightColor = getFormItemHighlightColor()
  if (formItemHighlightColor != null) {
    builder.formItemHighlightColor(formItemHighlightColor)
  }
  return builder.build()
}

/**
 * Returns the excluded annotation types of the [configuration], plus redactions when they are
 * not available.
 */
fun getExcludedAnnotationTypes(configuration: PdfConfiguration): EnumSet<AnnotationType> {
  val excludedTypes = ArrayList<AnnotationType>(configuration.excludedAnnotationTypes)
  if (!Modules.getFeatures().isRedactionAvailable()) {
    excludedTypes.add(AnnotationType.REDACT)
  }
  // EnumSet.copyOf throws on an empty collection, hence noneOf.
  return if (excludedTypes.isEmpty()) EnumSet.noneOf(AnnotationType::class.java)
  else EnumSet.copyOf(excludedTypes)
}

@Synchronized
fun isRunningEspressoTest(): Boolean {
  // Synchronized so that the class lookup runs once. The result is then cached.
  if (espressoDetected == null) {
    var detected = false
    try {
      Class.forName("androidx.test.espresso.Espresso")
      detected = true
    } catch (exception: ClassNotFoundException) {
      // Espresso is not on the class path.
    }
    espressoDetected = AtomicBoolean(detected)
  }
  return espressoDetected!!.get()
}

val Int.contrastingTextColor: Int
  get() {
    // Alpha is dropped because ColorUtils contrast functions reject a translucent background.
    val opaqueColor = Color.argb(255, Color.red(this), Color.green(this), Color.blue(this))
    return pickContrastingColor(Color.BLACK, Color.WHITE, opaqueColor)
  }

/**
 * Black or white, whichever contrasts more with [color], made as transparent as possible while
 * keeping a contrast ratio of 7.
 */
fun getAccessibleTextColor(color: Int): Int {
  // Alpha is dropped because ColorUtils contrast functions reject a translucent background.
  val opaqueColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
  val textColor = pickContrastingColor(Color.BLACK, Color.WHITE, opaqueColor)
  // calculateMinimumAlpha returns -1 when even opaque text cannot reach 7:1, and the opaque color
  // is then used.
  val minimumAlpha = ColorUtils.calculateMinimumAlpha(textColor, opaqueColor, 7.0f)
  return if (minimumAlpha >= 0) ColorUtils.setAlphaComponent(textColor, minimumAlpha) else textColor
}

/**
 * Like [getAccessibleTextColor], but picks between the theme's foreground and inverse foreground
 * colors.
 */
fun getThemedAccessibleTextColor(context: Context, color: Int): Int {
  val attributes = context.theme.obtainStyledAttributes(
      intArrayOf(android.R.attr.colorForeground, android.R.attr.colorForegroundInverse))
  // Black and white are the fallbacks when the theme lacks these attributes.
  val foregroundColor = attributes.getColor(0, Color.BLACK)
  val inverseForegroundColor = attributes.getColor(1, Color.WHITE)
  attributes.recycle()
  val opaqueColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
  val textColor = pickContrastingColor(foregroundColor, inverseForegroundColor, opaqueColor)
  val minimumAlpha = ColorUtils.calculateMinimumAlpha(textColor, opaqueColor, 7.0f)
  return if (minimumAlpha >= 0) ColorUtils.setAlphaComponent(textColor, minimumAlpha) else textColor
}

/** Returns [first] if it contrasts more with [background] than [second], else [second].  */
private fun pickContrastingColor(first: Int, second: Int, background: Int): Int {
  // Ties go to second.
  return if (ColorUtils.calculateContrast(first, background) >
      ColorUtils.calculateContrast(second, background)) first else second
}

/** Makes a non-transparent-black color fully opaque.  */
fun toOpaqueColor(color: Int): Int {
  // 0 stays 0, so "no color" stays transparent. Every other value, including a transparent
  // non-black one, becomes opaque.
  if (color == 0) {
    return color
  }
  return ColorUtils.setAlphaComponent(color, 255)
}

/** Adds [amount] (0..1) to each color component, keeping the alpha.  */
fun lightenColor(color: Int, amount: Float): Int {
  // Example: component 128 with amount 0.25 gives (0.502 + 0.25) * 255 = 191.
  return Color.argb(Color.alpha(color),
      (Math.min(Color.red(color) / 255.0f + amount, 1.0f) * 255.0f).toInt(),
      (Math.min(Color.green(color) / 255.0f + amount, 1.0f) * 255.0f).toInt(),
      (Math.min(Color.blue(color) / 255.0f + amount, 1.0f) * 255.0f).toInt())
}

/** Scales the LAB lightness of [color] by [factor]; 0 is treated as white.  */
fun adjustLightness(color: Int, factor: Float): Int {
  var baseColor = color
  // Transparent black is adjusted as white.
  if (baseColor == 0) {
    baseColor = Color.WHITE
  }
  val lab = DoubleArray(3)
  ColorUtils.RGBToLAB(Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor), lab)
  // Only L is scaled; a and b keep the hue.
  lab[0] *= factor.toDouble()
  return ColorUtils.LABToColor(lab[0], lab[1], lab[2])
}

/** Inverts and/or converts [color] to grayscale, keeping its alpha.  */
fun transformColor(color: Int, toGrayscale: Boolean, invertColors: Boolean): Int {
  var result = color
  if (invertColors) {
    // XOR flips the RGB bits and leaves alpha. It runs before the grayscale step.
    result = result xor 0xffffff
  }
  if (toGrayscale) {
    // Integer weights of 30, 59 and 11 percent. Pure red gives 255 * 30 / 100 = 76.
    val gray = (Color.blue(result) * 11 + Color.green(result) * 59 + Color.red(result) * 30) / 100
    result = Color.argb(Color.alpha(result), gray, gray, gray)
  }
  return result
}

fun Path.transformPath(target: Path, transformation: Matrix) {
  target.set(this)
  target.transform(transformation)
}

/**
 * Converts [dp] to pixels, truncated to an integer.
 */
fun Context.dpToPx(dp: Int): Int {
  val r = resources
  return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      dp.toFloat(), r.displayMetrics).toInt()
}

/**
 * Converts [dp] to pixels.
 *
 * Returns floating point value.
 */
fun Context.dpToPxFloat(dp: Float): Float {
  val r = resources
  return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      dp, r.displayMetrics)
}

/**
 * Registers [listener] for global layout events of this view.
 */
fun View.addGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
  viewTreeObserver.addOnGlobalLayoutListener(ViewGlobalLayoutListener(this, listener))
}

/**
 * Registers [listener] for pre draw events of this view.
 */
fun View.addPreDrawListener(listener: ViewTreeObserver.OnPreDrawListener) {
  viewTreeObserver.addOnPreDrawListener(ViewPreDrawListener(this, listener))
}

/**
 * Closes the close-able suppressing the exception.
 */
fun Closeable?.closeQuietly() {
  if (this != null) {
    try {
      close()
    } catch (exception: Throwable) {
      // Ignore.
    }
  }
}

/**
 * Reads the input stream into a byte array.
 */
fun InputStream.readAllBytes(): ByteArray {
  // The buffer starts at 100 KB and grows as needed.
  val outputStream = ByteArrayOutputStream(100 * 1024)
  copyStream(outputStream)
  return outputStream.toByteArray()
}

/**
 * Copies stream without closing it.
 */
fun InputStream.copyStream(outputStream: OutputStream): Long {
  // Neither stream is closed. The return value is the number of bytes copied.
  val buffer = ByteArray(65535)
  var read: Int
  var copiedLength = 0L

  while (true) {
    read = read(buffer)
    if (read < 0) {
      break
    }

    outputStream.write(buffer, 0, read)
    copiedLength += read.toLong()
  }

  return copiedLength
}

/**
 * Writes the whole content of [provider] to [outputStream] in chunks.
 *
 * @return Number of bytes written.
 */
@Throws(IOException::class)
fun copyDataProvider(provider: DataProvider, outputStream: OutputStream): Long {
  val size = provider.size
  var offset = 0L
  while (offset < size) {
    // The last chunk holds the remainder: a size of 100000 reads 65535 bytes, then 34465.
    val chunkSize = Math.min(65535L, size - offset).toInt()
    outputStream.write(provider.read(chunkSize.toLong(), offset), 0, chunkSize)
    // The offset moves by a full chunk, so the loop ends once it passes the end.
    offset += 65535L
  }
  return size
}

/**
 * Returns the size in bytes of the document behind [source].
 */
fun getDocumentSourceSize(source: DocumentSource): Long {
  // File.length gives 0 for a missing file.
  return if (source.isFileSource) File(source.fileUri.path).length()
  else source.dataProvider.size
}

/**
 * Create an input stream for the given [uri].
 *
 * @param context Context needed for getting the content resolver.
 * @param uri Uri with some file specified.
 * @return Input stream for the opened uri.
 * @throws IOException When unable to open the input stream.
 */
@Throws(IOException::class)
fun getInputStream(context: Context, uri: Uri): InputStream {
  var inputStream: InputStream? = null
  getFilePathFromUri(context, uri)?.let {
    try {
      inputStream = FileInputStream(it).buffered()
    } catch (exception: FileNotFoundException) {
      inputStream = null
    }
  }
  // With no usable file path, or one that fails to open, the content resolver is tried. A null
  // stream from it becomes an IOException below.
  if (inputStream == null) {
    inputStream = context.contentResolver.openInputStream(uri)
  }
  return inputStream ?: throw IOException("Could not open input stream for " + uri)
}

/**
 * Resolves [uri] to a readable, writable, non-empty file path, or returns `null`.
 */
fun getFilePathFromUri(context: Context, uri: Uri): String? {
  // File URIs return their path without the permission and content checks below.
  if (FILE_SCHEME.equals(uri.scheme, ignoreCase = true)) {
    return uri.path
  }
  // Without the read permission no path is resolved, and getInputStream falls back to the content
  // resolver.
  if (PermissionChecker.checkSelfPermission(context,
          "android.permission.READ_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED) {
    return null
  }

  var path: String? = null
  if (DocumentsContract.isDocumentUri(context, uri)) {
    if ("com.android.externalstorage.documents" == uri.authority) {
      // Document ids here are split on ':'. Only "primary:<relative path>" maps to a path under
      // external storage; other volumes give null.
      val parts = DocumentsContract.getDocumentId(uri).split(":").dropLastWhile { it.isEmpty() }
      path = if (parts.size == 2 && "primary".equals(parts[0], ignoreCase = true)) {
        "${Environment.getExternalStorageDirectory()}/${parts[1]}"
      } else {
        null
      }
    } else if ("com.android.providers.downloads.documents" == uri.authority) {
      val parts = DocumentsContract.getDocumentId(uri).split(":").dropLastWhile { it.isEmpty() }
      // An id of the form "raw:<path>" carries the file path itself. Any other id is parsed as a
      // numeric download id.
      path = if (parts.size == 2 && "raw".equals(parts[0], ignoreCase = true)) {
        parts[1]
      } else {
        // A non-numeric id makes toLong throw NumberFormatException, which is an
        // IllegalArgumentException, so it ends here as null.
        try {
          val documentId = DocumentsContract.getDocumentId(uri)
          queryDataColumn(context,
              ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                  documentId.toLong()), null, null)
        } catch (exception: IllegalArgumentException) {
          null
        }
      }
    } else if ("com.android.providers.media.documents" == uri.authority) {
      val parts = DocumentsContract.getDocumentId(uri).split(":").dropLastWhile { it.isEmpty() }
      // Ids here are "<kind>:<row id>". The row id is matched against _id of the image, video or
      // audio table, and any other kind gives null.
      val contentUri: Uri? = when (parts[0]) {
        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        else -> null
      }
      val selectionArgs = arrayOf(parts[1])
      path = if (contentUri != null) {
        try {
          queryDataColumn(context, contentUri, "_id=?", selectionArgs)
        } catch (exception: IllegalArgumentException) {
          null
        }
      } else {
        null
      }
    }
  }

  // A content URI not resolved above gets a direct query of its data column.
  if (path == null && "content".equals(uri.scheme, ignoreCase = true)) {
    try {
      path = queryDataColumn(context, uri, null, null)
    } catch (exception: IllegalArgumentException) {
      // Not resolvable to a file path.
    }
  }

  // A resolved path is kept only if the file opens, holds at least one byte and is writable.
  // Otherwise null is returned.
  if (path != null) {
    val file = File(path)
    try {
      FileInputStream(file).use { stream ->
        if (stream.read() == -1 || !file.canWrite()) {
          path = null
        }
      }
    } catch (exception: IOException) {
      path = null
    }
  }
  return path
}

/**
 * Queries the "_data" column of [uri] and returns the first row's value.
 */
@Throws(IllegalArgumentException::class)
fun queryDataColumn(context: Context, uri: Uri, selection: String?,
    selectionArgs: Array<String>?): String? {
  val cursor: Cursor? =
      context.contentResolver.query(uri, FILE_PATH_QUERY, selection, selectionArgs, null)
  // A null cursor or an empty result gives null.
  cursor?.use {
    if (it.moveToFirst()) {
      // getColumnIndexOrThrow throws IllegalArgumentException when there is no "_data" column,
      // which is why every caller catches it.
      return it.getString(it.getColumnIndexOrThrow("_data"))
    }
  }
  return null
}

/**
 * Returns the PSPDFKit directory in the app cache, creating it if needed.
 *
 * @throws IOException if the directory couldn't be created.
 */
@Throws(IOException::class)
fun getPspdfkitCacheDirectory(context: Context): File {
  val directory = File(context.cacheDir, "pspdfkit")
  // mkdirs returns false for an existing directory, so existence is checked first.
  if (!directory.exists() && !directory.mkdirs()) {
    throw IOException("Failed to create PSPDFKit cache directory.")
  }
  return directory
}

/**
 * Creates a temporary file with the given [extension] in the PSPDFKit cache directory.
 *
 * @return Absolute path of the file, or `null` if it couldn't be created.
 */
fun createTempFilePath(context: Context, extension: String): String? {
  return try {
    // Accepts the extension with or without a dot: "pdf" and ".pdf" both give ".pdf".
    val suffix = "." + (if (extension.startsWith(".")) extension.substring(1) else extension)
    val directory = File(context.cacheDir, "pspdfkit")
    // The result of mkdirs is ignored. A missing directory makes createTempFile throw, and the
    // IOException becomes null.
    directory.mkdirs()
    File.createTempFile("pspdf", suffix, directory).absolutePath
  } catch (exception: IOException) {
    PdfLog.e("PSPDFKit", exception, "Failed to create temporary file.")
    null
  }
}

fun getPspdfkitPath(path: String): String {
  return "pspdfkit/" + path
}

/** Removes characters that are not allowed in file names.  */
fun sanitizeFileName(fileName: String): String {
  // Removes : \ / * " ? | < > and '. For example, "a:b?.pdf" becomes "ab.pdf".
  return fileName.replace("[:\\\\/*\"?|<>']".toRegex(), "")
}

/** Returns the file name of [path] without its extension.  */
fun getFileNameWithoutExtension(path: String): String {
  val name = File(path).name
  val extensionStart = name.lastIndexOf('.')
  // An index of at least 1 keeps names that start with a dot whole. "report.tar.gz" gives
  // "report.tar", while ".hidden" stays ".hidden".
  return if (extensionStart >= 1) name.substring(0, extensionStart) else name
}

/** Returns the file name of the last path segment of [uri] without extension, or `null`.  */
fun getFileNameFromUri(uri: Uri): String? {
  val lastPathSegment = uri.lastPathSegment
  if (lastPathSegment != null && lastPathSegment.length != 0) {
    val name = getFileNameWithoutExtension(lastPathSegment)
    return if (name.length == 0) null else name
  }
  return null
}

/**
 * Scale the source rectangle to fit the target rectangle, aligned centrally, all in PDF
 * coordinates (top above bottom).
 *
 * @param target Target container rectangle to fit the source to.
 * @param source Source rectangle.
 * @param canExpand Whether a source smaller than the target is scaled up.
 */
fun computeFitRect(target: RectF, source: RectF, canExpand: Boolean): RectF {
  var sourceWidth = source.width()
  // PDF rectangles have top above bottom, so RectF.height() is negative and is negated.
  var sourceHeight = -source.height()

  val targetWidth = target.width()
  val targetHeight = -target.height()

  // Without canExpand, a source smaller in both dimensions keeps its size and position.
  if (!canExpand && sourceWidth < targetWidth && sourceHeight < targetHeight) {
    return RectF(source)
  }

  // Example: target 200 x 100 (ratio 2) and source 50 x 50 (ratio 1) scale by 100 / 50 = 2 to 100
  // x 100, which centers to left 50 and right 150.
  val sourceAspectRatio = sourceWidth / sourceHeight
  val targetAspectRatio = targetWidth / targetHeight

  var scale: Float

  // If the source aspect ratio is greater than the target's, scale to fill horizontally,
  // otherwise vertically.
  if (sourceAspectRatio >= targetAspectRatio) {
    scale = targetWidth / sourceWidth
  } else {
    scale = targetHeight / sourceHeight
  }

  sourceWidth *= scale
  sourceHeight *= scale

  // Center the scaled rectangle in the container.
  val x = (targetWidth - sourceWidth) / 2.0f + target.left
  // Vertical centering measures down from the target top.
  val y = target.top - (targetHeight - sourceHeight) / 2.0f

  return RectF(x, y, x + sourceWidth, y - sourceHeight)
}

/**
 * Color matrix converting colors to grayscale.
 */
val grayscaleColorMatrix: ColorMatrix
  get() {
    // R, G and B each get the same 30/59/11 weighted sum; the fourth row keeps alpha.
    return ColorMatrix(floatArrayOf(.3f, .59f, .11f, 0.0f, 0.0f, .3f, .59f, .11f, 0.0f, 0.0f, .3f, .59f, .11f,
        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
  }

/**
 * Create a [ColorMatrixColorFilter] by the appropriately combining
 * [transformations][ColorMatrix].
 */
fun createColorFilter(toGrayscale: Boolean, invertColors: Boolean): ColorFilter? {
  // null means no filter is needed.
  if (!toGrayscale && !invertColors) {
    return null
  }

  var matrix: ColorMatrix
  if (toGrayscale && invertColors) {
    // Each channel becomes 255 minus the weighted gray. The weights sum to 1, so this equals
    // graying the inverted color, as transformColor does. Alpha passes through.
    matrix = ColorMatrix(floatArrayOf(-.3f, -.59f, -.11f, 0.0f, 255.0f, -.3f, -.59f, -.11f, 0.0f, 255.0f,
        -.3f, -.59f, -.11f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
  } else if (invertColors) {
    // Each channel becomes 255 minus itself; alpha passes through.
    matrix = ColorMatrix(floatArrayOf(-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f,
        0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
  } else {
    matrix = if (toGrayscale) grayscaleColorMatrix else ColorMatrix()
  }

  return ColorMatrixColorFilter(matrix)
}

/**
 * Copies all files from the [assetsDirectory] into a directory in the app's files directory.
 *
 * A "version" file in the target directory stores the assets version. If it matches, only missing
 * files are copied; otherwise the version file is rewritten and all files are copied again.
 *
 * @param assetsDirectory Location of the assets that will be copied.
 * @param targetDirectoryName The subdirectory name in the files directory where the contents will
 * be saved.
 * @return The [File] object of the directory where the content is saved.
 */
@Throws(IOException::class)
fun Context.copyAssetsDirectory(assetsDirectory: String, targetDirectoryName: String): File {
  // An asset path with no entries is reported as FileNotFoundException below.
  val files = assets.list(assetsDirectory)!!
  val filesLength = files.size
  if (filesLength == 0) {
    throw FileNotFoundException(
        String.format("Source assets directory \"%s\" must not be empty.", assetsDirectory))
  }

  val targetDirectory = File(filesDir, targetDirectoryName)
  targetDirectory.mkdirs()

  val versionFile = File(targetDirectory, "version")
  var existingVersion: Int? = null
  if (versionFile.exists()) {
    val versionRead = RandomAccessFile(versionFile, "r")
    // The version is stored as a four-byte big-endian int, as written by writeInt below.
    existingVersion = versionRead.readInt()
    versionRead.close()
  }

  // Check if we need to rewrite the version file.
  if (ASSETS_VERSION != existingVersion) {
    val versionWrite = RandomAccessFile(versionFile, "rw")
    versionWrite.writeInt(ASSETS_VERSION)
    versionWrite.close()
    // With no version file yet, target files that already exist are treated as current and kept.
    // Only a different stored version forces every file to be copied again.
    if (existingVersion == null) {
      existingVersion = ASSETS_VERSION
    }
  }

  for (i in 0..files.size - 1) {
    val file = files[i]
    val assetFile = File(assetsDirectory, file)
    val targetFile = File(targetDirectory, file)

    // A file is skipped only when it exists and the stored version matched, or no version file
    // existed. Otherwise it is overwritten.
    if (targetFile.exists() && ASSETS_VERSION == existingVersion) {
      continue
    }

    assets.open(assetFile.path).use { inputStream ->
      FileOutputStream(targetFile).use { outputStream ->
        inputStream.copyStream(outputStream)
      }
    }
  }

  return targetDirectory
}

/**
 * Clamps [viewValues] to lie within [screenContainer] (top is numerically smaller than bottom).
 * If it is larger than the container along an axis, it spreads evenly past both ends.
 */
fun clampViewWithinContainer(viewValues: RectF, screenContainer: RectF) {
  val width = viewValues.width()
  val containerWidth = screenContainer.width()
  // A rectangle that fits is shifted, not resized. A left edge past the container's left moves it
  // right; a right edge past the container's right moves it left.
  if (width <= containerWidth) {
    val left = viewValues.left
    if (left < screenContainer.left) {
      viewValues.left = screenContainer.left
      viewValues.right += screenContainer.left - left
    }
    val right = viewValues.right
    if (right > screenContainer.right) {
      viewValues.right = screenContainer.right
      viewValues.left -= right - screenContainer.right
    }
  } else {
    // An oversized rectangle spans 0..containerWidth plus half the excess on each side. For
    // example, width 120 in a container of 100 gives -10..110.
    val widthExcess = (width - containerWidth) / 2.0f
    viewValues.left = -widthExcess
    viewValues.right = containerWidth + widthExcess
  }

  val height = viewValues.height()
  val containerHeight = screenContainer.height()
  if (height <= containerHeight) {
    val top = viewValues.top
    if (top < screenContainer.top) {
      viewValues.top = screenContainer.top
      viewValues.bottom += screenContainer.top - top
    }
    val bottom = viewValues.bottom
    if (bottom > screenContainer.bottom) {
      viewValues.bottom = screenContainer.bottom
      viewValues.top -= bottom - screenContainer.bottom
    }
  } else {
    val heightExcess = (height - containerHeight) / 2.0f
    viewValues.top = -heightExcess
    viewValues.bottom = containerHeight + heightExcess
  }
}

/**
 * Clamps the given PDF rectangle to be within the container, taking into account that in PDF
 * coordinates top is numerically larger than bottom.
 */
fun clampPdfRectWithinContainer(viewValues: RectF, screenContainer: RectF) {
  val width = viewValues.width()
  val containerWidth = screenContainer.width()
  if (width <= containerWidth) {
    val left = viewValues.left
    if (left < screenContainer.left) {
      viewValues.left = screenContainer.left
      viewValues.right += screenContainer.left - left
    }
    val right = viewValues.right
    if (right > screenContainer.right) {
      viewValues.right = screenContainer.right
      viewValues.left -= right - screenContainer.right
    }
  } else {
    val widthExcess = (width - containerWidth) / 2.0f
    viewValues.left = -widthExcess
    viewValues.right = containerWidth + widthExcess
  }

  val top = viewValues.top
  val bottom = viewValues.bottom
  // Height is top minus bottom, since top lies above bottom here.
  val height = top - bottom
  val containerTop = screenContainer.top
  val containerHeight = containerTop - screenContainer.bottom
  if (height <= containerHeight) {
    if (top > containerTop) {
      viewValues.top = containerTop
      viewValues.bottom = bottom - (top - containerTop)
    }
    val currentBottom = viewValues.bottom
    if (currentBottom < screenContainer.bottom) {
      viewValues.bottom = screenContainer.bottom
      viewValues.top += screenContainer.bottom - currentBottom
    }
  } else {
    // An oversized rectangle spans 0..containerHeight plus half the excess on each side, with top
    // the larger value.
    val heightExcess = (height - containerHeight) / 2.0f
    viewValues.top = containerHeight + heightExcess
    viewValues.bottom = -heightExcess
  }
}

/** Adds each edge of [offsets] to the matching edge of [rect].  */
fun addRectOffsets(rect: RectF, offsets: RectF) {
  rect.left += offsets.left
  rect.top += offsets.top
  rect.right += offsets.right
  rect.bottom += offsets.bottom
}

/** Creates a PDF rectangle (top above bottom) of the given size around the given center.  */
fun rectFromCenter(centerX: Float, centerY: Float, width: Float, height: Float): RectF {
  val halfWidth = width / 2.0f
  val halfHeight = height / 2.0f
  // Example: center (50, 50) and size 20 x 10 give left 40, top 55, right 60, bottom 45.
  return RectF(centerX - halfWidth, centerY + halfHeight, centerX + halfWidth, centerY - halfHeight)
}

fun getCenter(rect: RectF): PointF {
  return PointF(rect.centerX(), rect.centerY())
}

fun saveLayerCompat(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
    paint: Paint?) {
  if (Build.VERSION.SDK_INT >= 21) {
    canvas.saveLayer(left, top, right, bottom, paint)
  } else {
    canvas.saveLayer(left, top, right, bottom, paint, 31)
  }
}

/**
 * Limits [requestedSize] by [maxTextureSize] when it is known and below 30000, otherwise by 4096
 * on large screens and 2048 else.
 */
fun clampRenderingSize(requestedSize: Int, maxTextureSize: Int, screenBounds: Rect?): Int {
  // -1 means the maximum texture size is unknown, and values of 30000 or more are not used either.
  // For example, 8192 caps at 8192, while an unknown size on a 2560 px screen caps at 4096.
  if (maxTextureSize != -1 && maxTextureSize < 30000) {
    return Math.min(requestedSize, maxTextureSize)
  }
  if (screenBounds != null && Math.max(screenBounds.width(), screenBounds.height()) > 2048) {
    return Math.min(4096, requestedSize)
  }
  return Math.min(2048, requestedSize)
}

/**
 * Limits [requestedSize] by [maxTextureSize] when it is known and below 30000, otherwise by 4096
 * on large screens and 2048 else.
 */
fun clampTextureSize(requestedSize: Int, maxTextureSize: Int, screenBounds: Rect?): Int {
  // Same limits as clampRenderingSize.
  if (maxTextureSize != -1 && maxTextureSize < 30000) {
    return Math.min(requestedSize, maxTextureSize)
  }
  if (screenBounds != null && Math.max(screenBounds.width(), screenBounds.height()) > 2048) {
    return Math.min(4096, requestedSize)
  }
  return Math.min(2048, requestedSize)
}

/** Whether the distance between the two points exceeds the scaled touch slop.  */
fun isBeyondTouchSlop(context: Context, startX: Int, startY: Int, endX: Int, endY: Int): Boolean {
  // The straight-line distance must strictly exceed the slop. A move of (6, 8) is 10 px.
  val dy = Math.pow((endY - startY).toDouble(), 2.0)
  return Math.sqrt(Math.pow((endX - startX).toDouble(), 2.0) + dy) >
      ViewConfiguration.get(context).scaledTouchSlop
}

/**
 * Adds [footer] to [listView]. A non-selectable footer is preceded by an empty selectable one.
 */
fun addFooterView(listView: ListView, footer: View, selectable: Boolean) {
  if (!selectable) {
    val spacer = View(listView.context)
    // The spacer has zero height and is selectable.
    spacer.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0)
    listView.addFooterView(spacer, null, true)
  }
  listView.addFooterView(footer, null, selectable)
}

/** Whether both strings are empty or they are equal.  */
fun textEquals(first: String?, second: String?): Boolean {
  // null and "" compare equal.
  return TextUtils.isEmpty(first) && TextUtils.isEmpty(second) || first != null && first == second
}

fun getWrappedDrawable(context: Context, drawableRes: Int): Drawable? {
  if (drawableRes == 0) {
    return null
  }
  val drawable = AppCompatResources.getDrawable(context, drawableRes) ?: return null
  // mutate keeps the wrapping or tinting from reaching other drawables loaded from the same
  // resource. A resource id of 0 gives null.
  return DrawableCompat.wrap(drawable.mutate())
}

fun getTintedDrawable(context: Context, drawableRes: Int, color: Int): Drawable? {
  if (drawableRes == 0) {
    return null
  }
  val drawable = AppCompatResources.getDrawable(context, drawableRes) ?: return null
  return tintDrawable(drawable.mutate(), color)
}

fun tintDrawable(drawable: Drawable, color: Int): Drawable {
  val wrappedDrawable = DrawableCompat.wrap(drawable)
  DrawableCompat.setTint(wrappedDrawable, color)
  return wrappedDrawable
}

fun tintBackground(view: View, color: Int) {
  // Expects the view to have a background.
  ViewCompat.setBackground(view, tintDrawable(view.background, color))
}

/** Cross-fades the view background to [drawable] over [duration] milliseconds.  */
fun transitionBackground(view: View, drawable: Drawable, duration: Int) {
  // A view without a background fades in from transparent.
  val background = view.background ?: ColorDrawable(Color.TRANSPARENT)
  val transition = TransitionDrawable(arrayOf(background, drawable))
  transition.startTransition(duration)
  ViewCompat.setBackground(view, transition)
}

fun toPrimitiveArray(list: List<Int>?): IntArray? {
  if (list == null) {
    return null
  }
  val result = IntArray(list.size)
  var i = 0
  for (value in list) {
    result[i] = value
    i++
  }
  return result
}

fun toIntegerList(array: IntArray?): List<Int>? {
  if (array == null) {
    return null
  }
  val list = ArrayList<Int>(array.size)
  for (value in array) {
    list.add(value)
  }
  return list
}

fun <T> toArrayList(list: List<T>?): ArrayList<T>? {
  if (list == null) {
    return null
  }
  // Returns the same instance when the list is already an ArrayList, so later changes reach the
  // caller's list.
  if (list is ArrayList) {
    return list
  }
  return ArrayList(list)
}

fun <T> toHashSet(set: Set<T>?): HashSet<T>? {
  if (set == null) {
    return null
  }
  // Returns the same instance when the set is already a HashSet.
  if (set is HashSet) {
    return set
  }
  return HashSet(set)
}

fun <K, V> toHashMap(map: Map<K, V>?): HashMap<K, V>? {
  if (map == null) {
    return null
  }
  // Returns the same instance when the map is already a HashMap.
  if (map is HashMap) {
    return map
  }
  return HashMap(map)
}

fun <T> toSingletonArrayList(item: T?): ArrayList<T>? {
  if (item == null) {
    return null
  }
  val list = ArrayList<T>(1)
  list.add(item)
  return list
}

fun <T> getItemOrNull(list: List<T>?, index: Int): T? {
  if (list == null) {
    return null
  }
  // Only indices past the end are guarded; a negative index reaches list[index].
  if (list.size <= index) {
    return null
  }
  return list[index]
}

fun <T> nonNullList(list: List<T>?): List<T> {
  return list ?: Collections.emptyList()
}

fun <K, V> createUnmodifiableMap(vararg entries: KeyValuePair<K, V>): Map<K, V> {
  val map = HashMap<K, V>(entries.size)
  for (entry in entries) {
    // A later entry with a duplicate key overwrites the earlier one.
    map[entry.key] = entry.value
  }
  return Collections.unmodifiableMap(map)
}

fun <T : Enum<T>> setEnumPresence(set: EnumSet<T>, value: T, present: Boolean) {
  if (present) {
    if (set.contains(value)) {
      return
    }
    set.add(value)
  } else {
    if (!set.contains(value)) {
      return
    }
    set.remove(value)
  }
}

/**
 * Binary search over a list sorted by [comparator], comparing items against [key]. Lists without
 * random access are searched linearly.
 *
 * @return The index of the match, or `-(insertion point) - 1`.
 */
fun <T> binarySearch(list: List<T>, key: Int, comparator: KeyComparator<T>): Int {
  if (list.isEmpty()) {
    // An empty list gives -1, that is, insertion point 0.
    return -1
  }
  // Lists without random access are walked once from the front. The first item comparing above the
  // key gives its own index as the insertion point.
  if (list !is RandomAccess) {
    val iterator = list.listIterator()
    while (iterator.hasNext()) {
      val result = comparator.compare(iterator.next(), key)
      if (result == 0) {
        return iterator.previousIndex()
      }
      if (result > 0) {
        return -iterator.previousIndex() - 1
      }
    }
    // Every item compared below the key, so the insertion point is the end of the list.
    return -list.size - 1
  }

  var low = 0
  var mid = list.size
  var high = mid - 1
  var result = 1
  while (low <= high) {
    // The unsigned shift keeps the midpoint non-negative even if low + high overflows Int.
    mid = (low + high) ushr 1
    result = comparator.compare(list[mid], key)
    if (result < 0) {
      low = mid + 1
    } else if (result == 0) {
      return mid
    } else {
      high = mid - 1
    }
  }
  // The loop ends with low one past high. If the last probe compared below the key, the insertion
  // point is mid + 1, which gives -mid - 2. If it compared above, the insertion point is mid,
  // which gives -mid - 1. Example: for keys 10, 20, 30 and key 25, indices 1 and then 2 are
  // probed, ending on 30 above the key, so the result is -3, meaning insertion point 2.
  return -mid - (if (result <= 0) 2 else 1)
}

// The names the SDK's Java classes call these helpers by.
fun constrainPdfRectInside(rect: RectF, container: RectF) = clampPdfRectWithinContainer(rect, container)
fun constrainRectInside(rect: RectF, container: RectF) = clampViewWithinContainer(rect, container)
fun createCenteredRect(centerX: Float, centerY: Float, width: Float, height: Float) = rectFromCenter(centerX, centerY, width, height)
fun crossFadeBackground(view: View, drawable: Drawable, duration: Int) = transitionBackground(view, drawable, duration)
fun getBitmapSizeLimit(requestedSize: Int, maxTextureSize: Int, screenBounds: Rect?) = clampTextureSize(requestedSize, maxTextureSize, screenBounds)
fun getRenderSizeLimit(requestedSize: Int, maxTextureSize: Int, screenBounds: Rect?) = clampRenderingSize(requestedSize, maxTextureSize, screenBounds)
fun getThemeReadableColor(context: Context, color: Int) = getThemedAccessibleTextColor(context, color)
fun getWrappedTintedDrawable(context: Context, drawableRes: Int, color: Int) = getTintedDrawable(context, drawableRes, color)
fun saveLayer(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, paint: Paint?) =
    saveLayerCompat(canvas, left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
fun toIntArray(list: List<Int>?) = toPrimitiveArray(list)
fun <K, V> mapOf(vararg entries: KeyValuePair<K, V>) = createUnmodifiableMap(*entries)
fun getRectCenter(rect: RectF) = getCenter(rect)
fun resizeFreeTextBox(annotation: FreeTextAnnotation, pageSize: Size, heightScaleMode: ScaleMode, widthScaleMode: ScaleMode) =
    annotation.wrapFreeText(pageSize, widthScaleMode, heightScaleMode)
fun updateCalloutBounds(annotation: FreeTextAnnotation) = annotation.adjustBoundsForCallOut()
fun buildPageRenderConfiguration(configuration: PdfConfiguration, document: PdfDocument) = createPageRenderConfiguration(configuration, document)
fun getSupportedAnnotationTypes(configuration: PdfConfiguration): EnumSet<AnnotationType> = EnumSet.complementOf(getExcludedAnnotationTypes(configuration))
fun getDocumentSize(source: DocumentSource) = getDocumentSourceSize(source)

/** Gives a text field the text appearance of the given style. */
fun applyStyle(view: android.widget.TextView, style: Int) = androidx.core.widget.TextViewCompat.setTextAppearance(view, style)
