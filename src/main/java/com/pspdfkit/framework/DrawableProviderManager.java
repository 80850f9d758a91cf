/*
 * Keeps a registry of drawable providers and exposes it as reactive streams. Whenever the listener
 * list reports a change, a fresh signal goes into a behavior processor that starts with a default
 * signal, so a new subscriber gets a result at once. getProviders maps each signal to a copy of
 * all providers, and getProvidersForPage maps it to the providers whose page filter allows that
 * page. Subscription happens on the chosen scheduler, which is the computation scheduler by
 * default.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.utilities.ListenerList;
import com.pspdfkit.framework.utilities.Preconditions;
import com.pspdfkit.ui.drawable.PdfDrawableManager;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Exposes a read view of all providers.
 */
public class DrawableProviderManager implements PdfDrawableManager {

    /**
     * The callback receives the list, but notifyProvidersChanged ignores it and only emits a new
     * signal.
     */
    private final ListenerList<PdfDrawableProvider> providers = new ListenerList<>(p -> notifyProvidersChanged(p));

    private Scheduler scheduler;

    /**
     * Subject used to notify consumers when the list of providers changes. The type is not used in this case.
     */
    private BehaviorProcessor<ChangeSignal> providerStateProcessor = BehaviorProcessor.createDefault(new ChangeSignal());

    public DrawableProviderManager() {
        this(Schedulers.computation());
    }

    /**
     * Lets the caller choose the scheduler the provider streams subscribe on.
     */
    DrawableProviderManager(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void addDrawableProvider(PdfDrawableProvider drawableProvider) {
        // A null provider is rejected here, before the list is changed or any signal is sent.
        Preconditions.requireArgumentNotNull(drawableProvider, "drawableProvider");
        providers.add(drawableProvider);
    }

    @Override
    public void removeDrawableProvider(PdfDrawableProvider drawableProvider) {
        Preconditions.requireArgumentNotNull(drawableProvider, "drawableProvider");
        providers.remove(drawableProvider);
    }

    private void notifyProvidersChanged(ListenerList<PdfDrawableProvider> providers) {
        providerStateProcessor.onNext(new ChangeSignal());
    }

    private Function<ChangeSignal, List<PdfDrawableProvider>> createProvidersMapper() {
        return state -> listProviders(state);
    }

    private Function<ChangeSignal, List<PdfDrawableProvider>> createPageProvidersMapper(int pageIndex) {
        return state -> filterProvidersByPage(pageIndex, state);
    }

    /**
     * Each emission is a newly built list, so a consumer can keep or change it without touching
     * the registry.
     */
    public Observable<List<PdfDrawableProvider>> getProvidersForPage(int pageIndex) {
        return providerStateProcessor.toObservable()
                .map(createPageProvidersMapper(pageIndex))
                .subscribeOn(scheduler);
    }

    public Observable<List<PdfDrawableProvider>> getProviders() {
        return providerStateProcessor.toObservable().map(createProvidersMapper()).subscribeOn(scheduler);
    }

    private List<PdfDrawableProvider> listProviders(ChangeSignal state) throws Exception {
        return new ArrayList<>(providers.getListeners());
    }

    private List<PdfDrawableProvider> filterProvidersByPage(int pageIndex, ChangeSignal state) throws Exception {
        List<PdfDrawableProvider> filteredProviders = new ArrayList<>();

        for (PdfDrawableProvider provider : providers) {
            Set<Integer> filteredPages = provider.getFilteredPages();

            // NO_FILTERED_PAGES is matched by reference, so only that exact constant means "all
            // pages". For example, a provider filtering {2, 5} is included for page 5 but not for
            // page 3.
            if (filteredPages == PdfDrawableProvider.NO_FILTERED_PAGES || filteredPages.contains(pageIndex)) {
                filteredProviders.add(provider);
            }
        }

        return filteredProviders;
    }
}
