/*
 * Supplies grid cells built from the cell descriptors of feed sources. Only sources whose
 * descriptor is ready at construction time are kept. Each cell is a MainCellViewMultiple for
 * Multiple2x2 descriptors and a MainCellViewSingle otherwise. Every getView reconfigures the cell
 * with its descriptor and registers it with the shared periodic animator.
 */
package com.brilalio.mycompany.view.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilalio.animation.PeriodicAnimator;
import com.brilalio.mycompany.model.CellDescriptor;
import com.brilalio.mycompany.model.FeedManager;

import java.util.ArrayList;
import java.util.List;

public class CellAdapter extends BaseAdapter {
    private final Context context;
    
    private final List<CellDescriptor> cellDescriptors;

    private final PeriodicAnimator periodicAnimator;

    public CellAdapter(Context context, List<FeedManager<?>> sources, PeriodicAnimator periodicAnimator)
    {
        this.context = context;
        
        // The descriptor list is fixed at construction, so a source that becomes ready later only
        // appears in a newly built adapter.
        cellDescriptors = new ArrayList<CellDescriptor>(sources.size());
        for(FeedManager<?> source : sources)
        {
            if(source.isCellDescriptorReady())
                cellDescriptors.add( source.getCellDescriptor() );
        }

        this.periodicAnimator = periodicAnimator;
    }

    @Override
    public int getCount() {
        return cellDescriptors.size();
    }

    @Override
    public Object getItem(int position) {

        return cellDescriptors.get(position);
    }

    @Override
    public long getItemId(int position) {
        CellDescriptor desc = cellDescriptors.get(position);
        // The id is the cell type's ordinal, so all cells of the same type share one id.
        return desc.getCellType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per CellType constant, which lines up with the ordinals that
        // getItemViewType returns.
        return CellDescriptor.CellType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Recycled views are handed back only for positions of their own cell type.
        return cellDescriptors.get(position).getCellType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycling being per type, so a recycled view is already the subclass
        // that matches this position's type.
        MainCellView result = (MainCellView) convertView;
        final CellDescriptor section = cellDescriptors.get(position);
        if(result==null)
        {
            if(section.getCellType()==CellDescriptor.CellType.Multiple2x2)
            {
                result = new MainCellViewMultiple(context,null);
            }
            else
            {
                result = new MainCellViewSingle(context,null);
            }
        }

        // Recycled views are reconfigured too, so they drop the previous cell's title, background
        // and animator.
        result.configure(section);
        // Registers the view on every bind, recycled views included.
        periodicAnimator.addTask(result);
        return result;
    }
}
