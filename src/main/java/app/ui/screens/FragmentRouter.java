/*
 * Grid gallery whose detail pages open as PickerPage fragments.
 */
package app.ui.screens;

public class FragmentRouter extends GalleryGridFragment {
    @Override
    public Class<? extends GalleryPagerFragment> getDetailClass() {
        return PickerPage.class;
    }
}
