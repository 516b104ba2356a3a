/*
 * A collapsible section listing links in a vertical RecyclerView whose own scrolling is turned
 * off. onFinishInflate inflates the same signoguias stub layout as DetailInfoSignoGuias and
 * configures the list and its spacing. setLinks then supplies the rows through a
 * FichaLinksAdapter.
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
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaLinksAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoLinks extends DetailInfoBase
{
    private RecyclerView mRvRecurso;

    public DetailInfoLinks(Context context)
    {
        super(context);
    }

    public DetailInfoLinks(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetailInfoLinks(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ViewStub _stub = findViewById(R.id.layout_stub);
        _stub.setLayoutResource(R.layout.stub_ficha_info_signoguias);
        mRlDatos = _stub.inflate();

        mRvRecurso = mRlDatos.findViewById(R.id.rvSignoGuias);
        // With vertical scrolling disabled, the list never scrolls its own rows, and vertical
        // drags are left to enclosing views.
        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        // Declares that adapter changes do not change the list's own size, so RecyclerView can
        // skip relaying itself out when items change.
        mRvRecurso.setHasFixedSize(true);
        mRvRecurso.setLayoutManager(_linearLayoutManager);
        // 6 dp is converted to pixels once, here, using the context's density.
        mRvRecurso.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 6)));

    }

    public void setLinks(List<EnlaceFicha> links) {
        // Each call builds a new adapter and replaces the old one, so the list shows only the
        // latest links.
        FichaLinksAdapter _adapter = new FichaLinksAdapter(getContext(), links);
        mRvRecurso.setAdapter(_adapter);
    }

    private void setRecyclerViewHeight(int in)
    {
        LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) mRvRecurso.getLayoutParams();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
        _params.height = heightSpec;
        mRvRecurso.setLayoutParams(_params);
    }

    /**
     * Adds the same bottom gap under every item, the last one included, and no top gap.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                outRect.bottom = space;
        }
    }
}
