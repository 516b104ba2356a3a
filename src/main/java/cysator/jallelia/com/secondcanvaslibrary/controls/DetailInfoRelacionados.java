/*
 * A collapsible section listing related items in a vertical RecyclerView whose own scrolling is
 * turned off. onFinishInflate fills the stub with the related-items layout and sets up the list's
 * layout manager. It also adds a decoration that spaces rows 15 dp apart. setRelacionados then
 * installs a FichaRelacionadosAdapter for the given list.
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
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaRelacionadosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoRelacionados extends DetailInfoBase
{
    private RecyclerView mRvRelacionados;

    public DetailInfoRelacionados(Context context)
    {
        super(context);
    }

    public DetailInfoRelacionados(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetailInfoRelacionados(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ViewStub _stub = findViewById(R.id.layout_stub);
        _stub.setLayoutResource(R.layout.stub_ficha_info_relacionados);
        mRlDatos = _stub.inflate();

        mRvRelacionados = mRlDatos.findViewById(R.id.rvRelacionados);
        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };

        mRvRelacionados.setLayoutManager(_linearLayoutManager);
        // Helper.dpToPx converts 15 dp to pixels; an odd result loses a pixel to integer halving,
        // e.g. 45 px gives 22 + 22 = 44 px between rows.
        mRvRelacionados.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 15)));
    }

    public void setRelacionados(List<Relacionado> relacionados) {
        // Each call replaces the previous adapter.
        FichaRelacionadosAdapter _adapter = new FichaRelacionadosAdapter(getContext(), relacionados);
        mRvRelacionados.setAdapter(_adapter);
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The first item gets no top gap and the item at position itemCount - 1 gets no
            // bottom gap. Between neighbours the gap is space/2 + space/2.
            if(parent.getChildCount()>0) {
                // With a single item, position 0 is also the last, and this first branch still
                // gives it a space/2 bottom gap.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = space/2;
                } else if (parent.getChildLayoutPosition(view) != state.getItemCount() - 1) {
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                } else {
                    outRect.top = space / 2;
                    outRect.bottom = 0;
                }
            }
        }
    }
}
