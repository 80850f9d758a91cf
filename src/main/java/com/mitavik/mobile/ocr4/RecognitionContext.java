/*
 * Wraps a single native recognition context and drives one recognition job at a time through it. A
 * public recognize or extract method first marks the context busy. It then pushes the
 * configuration and the image into native code, along with any patterns, dictionaries or keywords
 * the job needs, and calls a native entry point. The result comes back either as a layout object
 * or as an error string. Pattern, dictionary and keyword buffers stay in maps between jobs, so a
 * later job reloads only what changed, and destroy frees them all. Native code calls back into the
 * progress, rotation, prebuilt-words and timer methods while a job runs.
 */
package com.mitavik.mobile.ocr4;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavik.mobile.Keep;
import com.mitavik.mobile.ocr4.Engine.RecognitionPatterns;
import com.mitavik.mobile.ocr4.RecognitionManager.RecognitionCallback;
import com.mitavik.mobile.ocr4.RecognitionManagerImpl.TimersListener;
import com.mitavik.mobile.ocr4.layout.MocrBarcode;
import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;
import com.mitavik.mobile.ocr4.layout.MocrImageRegion;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton with one native counterpart. Every recognition call goes through the
 * READY/BUSY/DESTROYED state machine below, so jobs never overlap.
 */
final class RecognitionContext {
    /**
     * Byte budget for one pixel chunk (1 MiB). loadImage divides it by 4 * width, because each
     * ARGB pixel is one 4-byte int, to get the row count per chunk.
     */
    private static final int MAX_FINE_IMAGE_CHUNK_SIZE = 1048576;

    /**
     * READY accepts a new job, BUSY means a job is running, and DESTROYED is terminal: no method
     * here moves out of it.
     */
    private enum ContextState {
        READY,
        BUSY,
        DESTROYED
    }

    /**
     * Volatile so the unlocked null checks in createInstance and destroyInstance see a fully
     * constructed object published by another thread.
     */
    private static volatile RecognitionContext _instance = null;
    private static final Object _instanceLock = new Object();

    /**
     * Double-checked creation. The Java object is built only if the native context was
     * instantiated, so this returns null when native setup fails. Later calls then retry native
     * instantiation.
     */
    public static RecognitionContext createInstance() {
        if (_instance == null) {
            synchronized (_instanceLock) {
                if (_instance == null && tryToInstantiateNativeContext()) {
                    _instance = new RecognitionContext();
                }
            }
        }
        return _instance;
    }

    public static RecognitionContext getInstance() {
        return _instance;
    }

    /**
     * If a job is running, destroy throws before anything is freed. In that case _instance stays
     * set and the exception reaches the caller.
     */
    public static void destroyInstance() throws IllegalStateException {
        if (_instance != null) {
            synchronized (_instanceLock) {
                if (_instance != null) {
                    _instance.destroy();
                    _instance = null;
                }
            }
        }
    }

    /**
     * Setting DESTROYED first makes this throw while BUSY, and makes any later job fail in
     * trySetContextState. All cached native buffers are freed before the native context itself is
     * torn down.
     */
    private void destroy() throws IllegalStateException {
        trySetContextState(ContextState.DESTROYED);
        for (DataArray patternsData : _patternsData.values()) {
            patternsData.free();
        }
        _patternsData.clear();
        if (_userPatternsData != null) {
            _userPatternsData.free();
        }
        for (DataArray dictionaryData : _dictionariesData.values()) {
            dictionaryData.free();
        }
        _dictionariesData.clear();
        for (DataArray keywordData : _keywordsData.values()) {
            keywordData.free();
        }
        _keywordsData.clear();
        destroyNativeContextInstance();
    }

    /**
     * Guarded by _contextStateLock. Every public job method reads and writes it only through
     * trySetContextState and resetContextState.
     */
    private ContextState _contextState = ContextState.READY;
    private final Object _contextStateLock = new Object();

    /**
     * Moves to the given state only from READY. From BUSY or DESTROYED it throws and leaves the
     * state unchanged, so a second concurrent job is rejected instead of queued.
     */
    void trySetContextState(@NonNull ContextState value) throws IllegalStateException {
        synchronized (_contextStateLock) {
            switch (_contextState) {
                case DESTROYED:
                    throw new IllegalStateException("Engine is destroyed.");
                case BUSY:
                    throw new IllegalStateException("Recognition in progress.");
                case READY:
                default:
                    _contextState = value;
            }
        }
    }

    /**
     * Unconditionally returns BUSY to READY, but refuses to revive a destroyed context.
     */
    void resetContextState() {
        synchronized (_contextStateLock) {
            if (_contextState == ContextState.DESTROYED) {
                throw new IllegalStateException("RecognitionContext is already destroyed.");
            }
            _contextState = ContextState.READY;
        }
    }

    /**
     * Set at the start of each job and left in place after it, so it still points at the previous
     * job's listener until the next job replaces it.
     */
    private TimersListener _timersListener;

    private void setTimersListener(@Nullable TimersListener listener) {
        _timersListener = listener;
    }

    @Keep
    @SuppressWarnings("unused")
    private boolean hasTimersListener() {
        return _timersListener != null;
    }

    /**
     * Copies the field to a local first, so a listener replaced mid-call cannot turn into a null
     * dereference between the check and the call.
     */
    @Keep
    @SuppressWarnings("unused")
    private void onTimerResult(String title, int value) {
        TimersListener timersListener = _timersListener;
        if (timersListener != null) {
            timersListener.onTimerResult(title, value);
        }
    }

    /**
     * Configuration of the current or most recent job. loadPatterns, loadDictionaries,
     * loadKeywords and loadImage all read it, so loadConfiguration must run before them.
     */
    private RecognitionConfiguration _configuration;

    /**
     * Order matters: loadConfiguration sets _configuration, and loadImage reads the image
     * resolution from it.
     */
    private void prepareRecognitionData(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener) {
        _callbackObject = callbackObject;
        loadConfiguration(configuration);
        loadImage(imageBitmap);
        setTimersListener(timersListener);
    }

    /**
     * Stream variant of the preparation step. A decoding failure surfaces as
     * ImageLoadingFailedException after the configuration has already been pushed.
     */
    private void prepareRecognitionData(
            @NonNull RecognitionConfiguration configuration,
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener) throws ImageLoadingFailedException {
        _callbackObject = callbackObject;
        loadConfiguration(configuration);
        loadImage(source, loadingOptions);
        setTimersListener(timersListener);
    }

    /**
     * Passed straight to native code without touching the context state, so it can be called while
     * a job runs.
     */
    public void setRecognizerThreadsCount(int recognizerThreadsCount) {
        nativeSetRecognizerThreadsCount(recognizerThreadsCount);
    }

    /**
     * Full-image text recognition from a bitmap. Text jobs load patterns and dictionaries but not
     * keywords.
     */
    public MocrLayout recognizeText(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        // Called outside the try on purpose. If the context is already busy or destroyed, the
        // finally block must not reset the state that another job owns.
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            loadPatterns();
            loadDictionaries();
            // Native code returns either the result object or a String holding an error message.
            // The exact class check tells the two apart before the cast.
            Object result = nativeRecognizeTextOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout) result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Same flow as the bitmap overload, except native code decodes the image from the stream using
     * the crop rectangle and flags.
     */
    public MocrLayout recognizeText(
            @NonNull RecognitionConfiguration configuration,
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws ImageLoadingFailedException, RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, source, loadingOptions, callbackObject, timersListener);
            loadPatterns();
            loadDictionaries();
            Object result = nativeRecognizeTextOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout)result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Restricts full-text recognition to the rectangles of the region. The region is set after the
     * image is loaded and before native recognition runs.
     */
    public MocrLayout recognizeText(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @NonNull MocrImageRegion region,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            // Sends the region as a flat array of borders, four ints per rectangle.
            setImageRegion(region);
            loadPatterns();
            loadDictionaries();
            Object result = nativeRecognizeTextOnImageRegion();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout)result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Recognizes a single text region. It differs from the region overload above by also sending
     * block attributes and by using a separate native entry point.
     */
    public MocrLayout recognizeTextRegion(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @NonNull MocrImageRegion region,
            int textBlockAttributes,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            setImageRegion(region);
            // The attribute bits are passed through unchanged. Their meaning is defined on the
            // native side.
            nativeSetBlockAttributes(textBlockAttributes);
            loadPatterns();
            loadDictionaries();
            Object result = nativeRecognizeTextRegion();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout)result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Business-card recognition is the only job here that also loads keyword data, after patterns
     * and dictionaries.
     */
    public MocrBusinessCard recognizeBusinessCard(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            loadPatterns();
            loadDictionaries();
            loadKeywords();
            Object result = nativeRecognizeBusinessCardOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrBusinessCard) result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Stream variant of business-card recognition. The data-loading order is identical to the
     * bitmap overload.
     */
    public MocrBusinessCard recognizeBusinessCard(
            @NonNull RecognitionConfiguration configuration,
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws ImageLoadingFailedException, RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, source, loadingOptions, callbackObject, timersListener);
            loadPatterns();
            loadDictionaries();
            loadKeywords();
            Object result = nativeRecognizeBusinessCardOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrBusinessCard) result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Barcode jobs skip patterns, dictionaries and keywords entirely. Whatever buffers earlier
     * jobs cached stay loaded and untouched.
     */
    public MocrBarcode recognizeBarcode(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            // Only the configuration, including barcode types, and the image are pushed before the
            // native barcode call.
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            Object result = nativeRecognizeBarcodeOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrBarcode) result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Stream variant of barcode recognition. The image is decoded natively from the source.
     */
    public MocrBarcode recognizeBarcode(
            @NonNull RecognitionConfiguration configuration,
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws ImageLoadingFailedException, RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, source, loadingOptions, callbackObject, timersListener);
            Object result = nativeRecognizeBarcodeOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrBarcode) result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Returns barcodes inside a layout object rather than a single barcode result. Like
     * recognizeBarcode, it loads no text data.
     */
    public MocrLayout extractBarcodes(
            @NonNull RecognitionConfiguration configuration,
            @NonNull Bitmap imageBitmap,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, imageBitmap, callbackObject, timersListener);
            Object result = nativeExtractBarcodesOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout)result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Stream variant of barcode extraction.
     */
    public MocrLayout extractBarcodes(
            @NonNull RecognitionConfiguration configuration,
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions,
            @Nullable RecognitionCallback callbackObject,
            @Nullable TimersListener timersListener)
            throws ImageLoadingFailedException, RecognitionFailedException, IllegalStateException, IOException {
        trySetContextState(ContextState.BUSY);
        try {
            prepareRecognitionData(configuration, source, loadingOptions, callbackObject, timersListener);
            Object result = nativeExtractBarcodesOnImage();
            if (result.getClass() == String.class) {
                throw new RecognitionFailedException(result.toString());
            }
            return (MocrLayout)result;
        } finally {
            resetContextState();
        }
    }

    /**
     * Progress hook with no Java caller in this class. It answers 0 when there is no callback or
     * the callback returns true, and 1 when the callback returns false.
     */
    @Keep
    @SuppressWarnings("unused")
    private int onRecognitionProgress(int totalProgress, int currentOperationsProgress) {
        RecognitionCallback callbackObject = _callbackObject;
        if (callbackObject == null) {
            return 0;
        }
        return callbackObject.onRecognitionProgress(totalProgress, currentOperationsProgress) ? 0 : 1;
    }

    /**
     * Forwards prebuilt word info to the current callback, if any. Reads the field once into a
     * local for the same reason as onTimerResult.
     */
    @Keep
    private void onPrebuiltWordsInfoReady(@NonNull MocrPrebuiltLayoutInfo mocrPrebuiltLayoutInfo) {
        RecognitionCallback callbackObject = _callbackObject;
        if (callbackObject != null) {
            callbackObject.onPrebuiltWordsInfoReady(mocrPrebuiltLayoutInfo);
        }
    }

    /**
     * The index is used as a position in RotationType.values(), so it relies on the native
     * numbering matching that enum's declaration order.
     */
    @Keep
    @SuppressWarnings("unused")
    void onRotationTypeDetected(int index) {
        RecognitionCallback callbackObject = _callbackObject;
        if (callbackObject != null) {
            callbackObject.onRotationTypeDetected(RecognitionManager.RotationType.values()[index]);
        }
    }

    /**
     * Concatenates built-in language ids followed by user language ids. For example, two built-in
     * languages and one user language give an array of length 3, with the user id at index 2.
     */
    private static int[] getRecognitionLanguagesIds(
            @NonNull Set<RecognitionLanguage> recognitionLanguages,
            @NonNull UserRecognitionLangaugesSet userRecognitionLanguages) {
        int[] result = new int[recognitionLanguages.size() + userRecognitionLanguages.size()];
        int index = 0;
        for (RecognitionLanguage language : recognitionLanguages) {
            result[index++] = language.getLanguageId();
        }
        for (Integer userRecognitionLanguage : userRecognitionLanguages) {
            result[index++] = userRecognitionLanguage;
        }
        return result;
    }

    /**
     * Stores the configuration, then pushes each setting to native code. Enums cross the boundary
     * as ordinals, so reordering those enum constants changes what native code receives.
     */
    private void loadConfiguration(@NonNull RecognitionConfiguration configuration) {
        _configuration = configuration;
        nativeSetImageProcessingOptions(_configuration.getImageProcessingOptionsInternal());
        nativeSetRecognitionMode(_configuration.getRecognitionMode().ordinal());
        nativeSetBarcodeTypes(_configuration.getBarcodeTypes());
        nativeSetDefaultCodePage(_configuration.getDefaultCodePage().getCodePage());
        nativeSetUnknownLetter(_configuration.getUnknownLetter());
        nativeSetConfidenceLevel(_configuration.getRecognitionConfidenceLevel().ordinal());
        // A false result from native code is treated as an allocation failure and reported as
        // OutOfMemoryError.
        if (!nativeSetLanguages(
                getRecognitionLanguagesIds(
                        _configuration.getRecognitionLanguages(),
                        _configuration.getUserRecognitionLanguagesInternal()))) {
            throw new OutOfMemoryError("Memory allocation failed in nativeSetLanguages() method.");
        }
    }

    private native void nativeSetRecognizerThreadsCount(int value);

    /**
     * Flattens the rectangles in collection order into left, top, right, bottom groups. Two
     * rectangles give eight ints.
     */
    private void setImageRegion(@NonNull MocrImageRegion region) {
        Collection<Rect> regionRects = region.getRects();
        int[] rectBorders = new int[4 * regionRects.size()];
        int index = 0;
        for (Rect rect : regionRects) {
            rectBorders[index++] = rect.left;
            rectBorders[index++] = rect.top;
            rectBorders[index++] = rect.right;
            rectBorders[index++] = rect.bottom;
        }
        nativeSetImageRegion(rectBorders);
    }

    /**
     * Pattern buffers cached across jobs and keyed by pattern type. loadPatterns adds and frees
     * entries so that only the types the current languages need stay loaded.
     */
    private final Map<RecognitionPatterns, DataArray> _patternsData = new EnumMap<>(RecognitionPatterns.class);
    private DataArray _userPatternsData = null;

    /**
     * Works out which pattern sets the configured languages need, syncs the cache with that, and
     * hands native code one pointer per set, with 0 standing for a set that is not used.
     */
    private void loadPatterns() throws IOException {
        boolean needEuropeanPatterns = false;
        boolean needCJKPatterns = false;
        boolean needKoreanSpecificPatterns = false;
        boolean needKoreanHanjaPatterns = false;
        for (RecognitionLanguage recognitionLanguage : _configuration.getRecognitionLanguagesInternal()) {
            needEuropeanPatterns |= recognitionLanguage.needEuropeanPatterns();
            needCJKPatterns |= recognitionLanguage.needCjkPatterns();
            needKoreanSpecificPatterns |= recognitionLanguage.needKoreanSpecificPatterns();
            needKoreanHanjaPatterns |= recognitionLanguage.needKoreanHanjaPatterns();
        }

        // User patterns are reloaded on every call: the previous buffer is freed first, then
        // loaded again only when user languages are configured.
        boolean shouldUseUserPatterns = !_configuration.getUserRecognitionLanguagesInternal().isEmpty();
        if (_userPatternsData != null) {
            _userPatternsData.free();
            _userPatternsData = null;
        }
        if (shouldUseUserPatterns) {
            _userPatternsData = Engine.getInstance().getPatternsData(_configuration.getUserPatternsDataFileNameInternal());
        }

        // User patterns replace the European set. With user languages present, European patterns
        // are never loaded even if a built-in language asks for them.
        needEuropeanPatterns = needEuropeanPatterns && !shouldUseUserPatterns;
        // At least one of the two base sets must be active. A configuration whose languages need
        // neither, and that has no user languages, fails here after any old user buffer has been
        // freed.
        if (!needEuropeanPatterns && !shouldUseUserPatterns) {
            throw new IllegalStateException("European or user patterns should be loaded.");
        }

        EnumMap<RecognitionPatterns, Boolean> requiredPatterns = new EnumMap<>(RecognitionPatterns.class);
        requiredPatterns.put(RecognitionPatterns.EUROPEAN, needEuropeanPatterns);
        requiredPatterns.put(RecognitionPatterns.CJK, needCJKPatterns);
        requiredPatterns.put(RecognitionPatterns.KOREAN_SPECIFIC, needKoreanSpecificPatterns);
        // Hanja patterns are dropped whenever CJK patterns are loaded. A Korean-plus-CJK
        // configuration therefore gets CJK and Korean-specific sets but no Hanja set.
        requiredPatterns.put(RecognitionPatterns.KOREAN_HANJA, needKoreanHanjaPatterns && !needCJKPatterns);
        // Loads required types that are missing and frees cached types that are no longer needed.
        // A type that is both required and cached is reused as is.
        for (RecognitionPatterns patternsType : RecognitionPatterns.values()) {
            Boolean requiredPattern = requiredPatterns.get(patternsType);
            DataArray patternsData = _patternsData.get(patternsType);
            if (requiredPattern && (patternsData == null)) {
                _patternsData.put(patternsType, Engine.getInstance().getPatternsData(patternsType));
            } else if (!requiredPattern && (patternsData != null)) {
                patternsData.free();
                _patternsData.remove(patternsType);
            }
        }

        // The Hanja pointer is gated on the adjusted requiredPatterns entry, not on the raw flag,
        // so it matches what the loop above actually kept.
        boolean setNativePatternsResult =
                nativeSetPatterns(
                        needEuropeanPatterns ? _patternsData.get(RecognitionPatterns.EUROPEAN).getPointerToNativeArray() : 0,
                        needCJKPatterns ? _patternsData.get(RecognitionPatterns.CJK).getPointerToNativeArray() : 0,
                        needKoreanSpecificPatterns ? _patternsData.get(RecognitionPatterns.KOREAN_SPECIFIC).getPointerToNativeArray() : 0,
                        requiredPatterns.get(RecognitionPatterns.KOREAN_HANJA) ? _patternsData.get(RecognitionPatterns.KOREAN_HANJA).getPointerToNativeArray() : 0,
                        shouldUseUserPatterns ? _userPatternsData.getPointerToNativeArray() : 0);
        if (!setNativePatternsResult) {
            throw new OutOfMemoryError();
        }
    }

    /**
     * Template for syncing a per-language cache of native buffers. Subclasses decide which
     * languages have data, how to fetch a buffer, and which native setter receives the pointer
     * array.
     */
    private static abstract class RecognitionDataLoader {
        final void load(@NonNull Map<RecognitionLanguage, DataArray> dataStorage, @NonNull Set<RecognitionLanguage> languagesSet) throws IOException {
            // The set is copied, so the removals below do not change the mapped set or the
            // caller's set.
            Set<RecognitionLanguage> requiredLanguages = EnumSet.copyOf(mapLanguagesSet(languagesSet));
            // Buffers for languages that are still needed are kept. All others are freed and
            // dropped. With cached {A, B} and required {B, C}, A is freed, B kept, and only C is
            // left to load.
            for (RecognitionLanguage key : dataStorage.keySet()) {
                if (requiredLanguages.contains(key)) {
                    requiredLanguages.remove(key);
                } else {
                    dataStorage.remove(key).free();
                }
            }

            // Languages without data are skipped silently, so a configuration can include
            // languages that have no dictionary or keywords.
            for (RecognitionLanguage language : requiredLanguages) {
                if (hasData(language)) {
                    dataStorage.put(language, getDataArray(language));
                }
            }

            // Native code receives every cached buffer in map iteration order, including ones kept
            // from earlier jobs. A false return is reported as OutOfMemoryError.
            long[] dataArrays = new long[dataStorage.size()];
            int index = 0;
            for (DataArray dataArray : dataStorage.values()) {
                dataArrays[index++] = dataArray.getPointerToNativeArray();
            }
            if (!nativeSetDataArrays(dataArrays)) {
                throw new OutOfMemoryError();
            }
        }

        /**
         * Default mapping is identity. The dictionary loader overrides it to expand language
         * groups.
         */
        @NonNull public Set<RecognitionLanguage> mapLanguagesSet(@NonNull Set<RecognitionLanguage> sourceSet) {
            return sourceSet;
        }
        @NonNull public abstract DataArray getDataArray(@NonNull RecognitionLanguage language) throws IOException;
        public abstract boolean hasData(@NonNull RecognitionLanguage language);
        public abstract boolean nativeSetDataArrays(@NonNull long[] dataArrays);
    }

    private final Map<RecognitionLanguage, DataArray> _dictionariesData = new EnumMap<>(RecognitionLanguage.class);
    /**
     * Dictionary loader. It fetches buffers through Engine and passes the pointers to
     * nativeSetDictionaries.
     */
    private final RecognitionDataLoader dictionariesDataLoader = new RecognitionDataLoader() {
        @NonNull public Set<RecognitionLanguage> mapLanguagesSet(@NonNull Set<RecognitionLanguage> sourceSet) {
            Set<RecognitionLanguage> mappedLanguages = EnumSet.copyOf(sourceSet);
            for (RecognitionLanguage recognitionLanguage : sourceSet) {
                // A group language is replaced by the dictionary languages of its members, so the
                // cache is keyed by the member languages, not by the group.
                if (recognitionLanguage.isLanguagesGroup()) {
                    mappedLanguages.remove(recognitionLanguage);
                    for (RecognitionLanguage dictionaryLanguage : RecognitionLanguage.getDictionaryLanguagesForGroup(recognitionLanguage)) {
                        mappedLanguages.add(dictionaryLanguage);
                    }
                }
            }
            return mappedLanguages;
        }

        @NonNull public DataArray getDataArray(@NonNull RecognitionLanguage language) throws IOException {
            return Engine.getInstance().getDictionaryData(language);
        }

        public boolean hasData(@NonNull RecognitionLanguage language) {
            return language.hasDictionary();
        }

        public boolean nativeSetDataArrays(@NonNull long[] dictionaries) {
            return nativeSetDictionaries(dictionaries);
        }
    };

    /**
     * Keyword buffers cached across business-card jobs, keyed by language like the dictionary
     * cache.
     */
    private final Map<RecognitionLanguage, DataArray> _keywordsData = new EnumMap<>(RecognitionLanguage.class);
    /**
     * Keyword loader. It keeps the default identity mapping, so groups are not expanded here.
     */
    private final RecognitionDataLoader keywordsDataLoader = new RecognitionDataLoader() {
        @NonNull public DataArray getDataArray(@NonNull RecognitionLanguage language) throws IOException {
            return Engine.getInstance().getKeywordsData(language);
        }

        public boolean hasData(@NonNull RecognitionLanguage language) {
            return language.hasKeywords();
        }

        public boolean nativeSetDataArrays(@NonNull long[] keywords) {
            return nativeSetKeywords(keywords);
        }
    };

    /**
     * Reads the public language set, while loadPatterns walks getRecognitionLanguagesInternal.
     */
    private void loadDictionaries() throws IOException {
        dictionariesDataLoader.load(_dictionariesData, _configuration.getRecognitionLanguages());
    }

    private void loadKeywords() throws IOException {
        keywordsDataLoader.load(_keywordsData, _configuration.getRecognitionLanguages());
    }

    /**
     * Allocates a native image of the bitmap's size, then copies pixels in row chunks so the
     * Java-side buffer stays near 1 MiB whatever the image size.
     */
    private void loadImage(@NonNull Bitmap imageBitmap) {
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        if (!initFineImage(width, height, _configuration.getImageResolution())) {
            throw new OutOfMemoryError("Memory allocation failed in initFineImage() method.");
        }

        // For a 1000-pixel-wide image: 1048576 / 4000 = 262 rows per chunk, and a buffer of 262000
        // ints.
        int rowsPerChunk = MAX_FINE_IMAGE_CHUNK_SIZE / (4 * width);
        int[] tempBuffer = new int[rowsPerChunk * width];
        // With height 600 and 262 rows per chunk, the chunks start at rows 0, 262 and 524,
        // carrying 262, 262 and 76 rows.
        for (int row = 0; row < height; row += rowsPerChunk) {
            // The last chunk may be shorter. Only rowCount rows of the buffer are filled, and the
            // same count goes to native code.
            int rowCount = Math.min(height - row, rowsPerChunk);
            imageBitmap.getPixels(tempBuffer, 0, width, 0, row, width, rowCount);
            if (!pushFineImageChunk(rowCount, tempBuffer)) {
                throw new IllegalArgumentException("Illegal argument was passed to pushFineImageChunk() method.");
            }
        }
    }

    /**
     * Decoding happens natively from the stream. The crop borders, loading flags, target
     * resolution and the use-source-resolution flag are passed as plain values.
     */
    private void loadImage(
            @NonNull InputStream source,
            @NonNull ImageLoadingOptions loadingOptions) throws ImageLoadingFailedException {
        Rect cropRect = loadingOptions.getCropRect();
        // Without a crop rectangle, an empty Rect is used, so native code receives zero for all
        // four borders.
        if (cropRect == null) {
            cropRect = new Rect();
        }
        int left = cropRect.left;
        int top = cropRect.top;
        int right = cropRect.right;
        int bottom = cropRect.bottom;
        try {
            nativeLoadImage(
                    source,
                    left,
                    top,
                    right,
                    bottom,
                    loadingOptions.getFlags(),
                    _configuration.getImageResolution(),
                    loadingOptions.shouldUseOriginalImageResolution());
        } catch (OutOfNativeMemoryException exception) {
            // Native memory exhaustion during decoding is reported to callers as an image loading
            // failure. Only the exception message is kept.
            throw new ImageLoadingFailedException(exception.getMessage());
        }
    }

    /**
     * Callback of the current job, replaced at the start of each job. The progress and rotation
     * hooks read it through a local copy.
     */
    private RecognitionCallback _callbackObject;

    /**
     * Each returns either the job's result object or a String error message, as checked by the
     * public methods above.
     */
    private native Object nativeRecognizeTextOnImage();
    private native Object nativeRecognizeTextOnImageRegion();
    private native Object nativeRecognizeTextRegion();
    private native Object nativeRecognizeBusinessCardOnImage();
    private native Object nativeRecognizeBarcodeOnImage();
    private native Object nativeExtractBarcodesOnImage();

    /**
     * Static because the native context exists before the Java singleton and outlives it only
     * until destroyInstance.
     */
    private static native boolean tryToInstantiateNativeContext();
    private static native void destroyNativeContextInstance();

    private native void nativeSetImageProcessingOptions(int value);
    private native void nativeSetRecognitionMode(int value);
    private native void nativeSetImageRegion(@NonNull int[] rectBorders);
    private native void nativeSetBlockAttributes(int value);
    private native void nativeSetBarcodeTypes(int value);
    private native void nativeSetDefaultCodePage(int value);
    private native void nativeSetUnknownLetter(char value);
    private native void nativeSetConfidenceLevel(int value);
    private native boolean initFineImage(int width, int height, int resolution);
    /**
     * Receives rowCount full rows of packed int pixels, width ints per row, read from the start of
     * the array.
     */
    private native boolean pushFineImageChunk(int rowCount, @NonNull int[] rgbaPixels);
    private native boolean nativeSetLanguages(@NonNull int[] languages);
    private native boolean nativeSetDictionaries(@NonNull long[] dictionaries);
    /**
     * One pointer per pattern set, with 0 for a set that is not in use, as loadPatterns passes
     * them.
     */
    private native boolean nativeSetPatterns(long europeanPatterns, long cjkPatterns, long koreanSpecificPatterns, long koreanHanjaPatterns, long userPatterns);
    private native boolean nativeSetKeywords(@NonNull long[] keywords);
    /**
     * Declares OutOfNativeMemoryException, which loadImage converts into
     * ImageLoadingFailedException.
     */
    private native void nativeLoadImage(@NonNull InputStream source,
                                        int left, int top, int right, int bottom,
                                        int loadingFlags, int destinationDpi, boolean useSourceDpi)
            throws OutOfNativeMemoryException;
}
