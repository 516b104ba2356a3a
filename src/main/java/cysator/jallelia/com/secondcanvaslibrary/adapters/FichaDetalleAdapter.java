/*
 * Supplies one detail fragment per Detalle item to a ViewPager. It keeps weak references to the
 * live fragments by position and tracks which fragment is currently shown. instantiateItem records
 * each page and destroyItem drops it. getFragment reads this map, so it only returns pages that
 * currently exist. Each new page gets a "position of total" label and the shared listener.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaDetalleFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

public class FichaDetalleAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<Detalle> mDetalles;
    private MainInterfaces.OnFichaDetalleFragmentListener mListener;

    /**
     * Held per adapter instance and keyed by position.
     */
    private SparseArray<WeakReference<FichaDetalleFragment>> mPageReferenceMap = new SparseArray<>();
    /**
     * Updated on every setPrimaryItem call to point at the page the pager is currently showing.
     */
    public FichaDetalleFragment mCurrentView = null;

    public FichaDetalleAdapter(FragmentManager fm, Context context, List<Detalle> detalle, final MainInterfaces.OnFichaDetalleFragmentListener listener) {
        super(fm);

        // A null listener is rejected here, so every page created by getItem gets a non-null
        // listener.
        if (listener == null) { throw new RuntimeException("it must implement OnFichaDetalleFragmentListener"); }
        mListener = listener;

        mContext = context;
        mDetalles = detalle;
    }

    @Override public Fragment instantiateItem(final ViewGroup container, final int position) {
        // The superclass either reuses a fragment it restored or calls getItem. Recording it here
        // covers both cases.
        FichaDetalleFragment _fragment = (FichaDetalleFragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, new WeakReference<>(_fragment));
        return _fragment;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (FichaDetalleFragment) object;
    }

    @Override
    public FichaDetalleFragment getItem(int position) {
        Detalle _destacado = getItemObject(position);
        // The label is 1-based. For example, position 0 of a 5-item list formats the string with 1
        // and 5.
        String positionText = String.format(mContext.getResources().getString(R.string.posicionDetalle), position + 1, mDetalles.size());
        FichaDetalleFragment _fragment = FichaDetalleFragment.newInstance(_destacado, positionText);
        _fragment.setListener(mListener);
        return _fragment;
    }

    /**
     * Returns null when there is no list. A position outside the list throws from List.get.
     */
    public Detalle getItemObject(int position){
        Detalle _destacado = null;
        if (mDetalles != null) {
            _destacado = mDetalles.get(position);
        }
        return _destacado;
    }

    /**
     * Keeps the default, POSITION_UNCHANGED, so notifyDataSetChanged does not recreate pages that
     * already exist.
     */
    @Override public int getItemPosition(Object object) { return super.getItemPosition(object); }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The entry is removed before the fragment is destroyed, so getFragment stops returning
        // it.
        mPageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    public FichaDetalleFragment getFragment(int position) {
        WeakReference<FichaDetalleFragment> ref = mPageReferenceMap.get(position);
        return (ref != null) ? ref.get() : null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mDetalles != null ? mDetalles.size() : 0;
    }
}
