/*
 * A detail section that lists video links in a vertical RecyclerView that does not scroll by
 * itself. onFinishInflate replaces the base stub with the videos layout, then sets up the list
 * with its layout manager and a bottom spacing decoration. setVideos attaches a new
 * FichaVideosAdapter for the given EnlaceFicha list on each call. onFinishInflate must run first,
 * because mRvRecurso is null before it.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaVideosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoVideos extends DetailInfoBase {

    private RecyclerView mRvRecurso;

    public DetailInfoVideos(Context context) {
        super(context);
    }

    public DetailInfoVideos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailInfoVideos(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub _stubInfoUbicacion = (ViewStub) findViewById(R.id.layout_stub);
        _stubInfoUbicacion.setLayoutResource(R.layout.stub_ficha_info_videos);
        mRlDatos = _stubInfoUbicacion.inflate();

        mRvRecurso = (RecyclerView) mRlDatos.findViewById(R.id.rvVideos);

        // Overriding canScrollVertically to return false stops the list from scrolling on its own.
        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Declares that changes to the adapter's content do not change the RecyclerView's own
        // size.
        mRvRecurso.setHasFixedSize(true);
        mRvRecurso.setLayoutManager(_linearLayoutManager);
        // Spacing is 6 dp converted to pixels by Helper.dpToPx and applied below every row.
        mRvRecurso.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 6)));
    }

    /**
     * Each call replaces the previous adapter rather than updating it.
     */
    public void setVideos(List<EnlaceFicha> _videos){
        FichaVideosAdapter _adapter = new FichaVideosAdapter(getContext(), _videos);
        mRvRecurso.setAdapter(_adapter);
    }

    private void setRecyclerViewHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvRecurso.getLayoutParams();
        int viewHeightSpec = View.MeasureSpec.makeMeasureSpec(0xFFFFFF, View.MeasureSpec.AT_MOST);
        params.height = viewHeightSpec;
        mRvRecurso.setLayoutParams(params);
    }


    /**
     * Adds space pixels under each item and leaves the other three sides at zero; with space 12,
     * every row, the last included, reserves 12 px beneath it.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
