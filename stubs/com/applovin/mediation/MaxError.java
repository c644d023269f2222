// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): an error passed to load or display failure callbacks.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
