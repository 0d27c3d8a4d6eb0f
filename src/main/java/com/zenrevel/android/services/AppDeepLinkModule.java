package com.zenrevel.android.services;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * DeepLinkDispatch builds AppDeepLinkModuleLoader from the app's @DeepLink annotations.
 */
@DeepLinkModule
public class AppDeepLinkModule {
}
