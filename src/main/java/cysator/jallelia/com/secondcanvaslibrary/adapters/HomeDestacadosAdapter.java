/*
 * Feeds a view pager with one HomeDestacadoFragment per Destacado in the list given at
 * construction. The pager calls getItem to build a page, instantiateItem to attach or restore it,
 * and destroyItem to drop it. Between those last two calls the adapter records each live page in a
 * map keyed by position, so getFragment can return the fragment now shown at a position.
 * setPrimaryItem keeps the page the pager marks as current.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeDestacadoFragment;

public class HomeDestacadosAdapter extends FragmentStatePagerAdapter {

    List<Destacado> mDestacados = null;

    /**
     * Per instance, so each adapter keeps its own map keyed by page position. An entry
     * lives only from instantiateItem until destroyItem for that position.
     */
    private SparseArray<HomeDestacadoFragment> mPageReferenceMap = new SparseArray<>();

    private HomeDestacadoFragment mCurrentView = null;

    public HomeDestacadosAdapter(FragmentManager fm, List<Destacado> destacados) {
        super(fm);
        mDestacados = destacados;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The base class may return a restored fragment instead of calling getItem, so the page is
        // recorded here rather than in getItem. The cast assumes every page is a
        // HomeDestacadoFragment.
        HomeDestacadoFragment _fragment = (HomeDestacadoFragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, _fragment);
        return _fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (HomeDestacadoFragment) object;
    }

    @Override
    public HomeDestacadoFragment getItem(int position) {
        Destacado _destacado = getItemObject(position);
        HomeDestacadoFragment _fragment = HomeDestacadoFragment.newInstance(_destacado);
        return _fragment;
    }

    /**
     * Returns null when no list was given; a position outside the list throws from List.get.
     */
    public Destacado getItemObject(int position) {
        Destacado _destacado = null;
        if (mDestacados != null) {
            _destacado = mDestacados.get(position);
        }
        return _destacado;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Null for any position that is not instantiated now or was already destroyed.
     */
    public HomeDestacadoFragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public int getCount() {
        return mDestacados != null ? mDestacados.size() : 0;
    }
}
