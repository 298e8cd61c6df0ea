// Stand-in for the games service's server data (ru.pelraro.mrgservice): only its delegate type.
package ru.pelraro.mrgservice;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);
        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }
}
