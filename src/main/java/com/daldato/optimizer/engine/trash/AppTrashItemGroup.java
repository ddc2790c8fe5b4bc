/*
 * Groups app trash items under one entry. The group is itself an AppTrashItem, so it shows and
 * cleans like one, but cleaning walks its children first.
 */
package com.daldato.optimizer.engine.trash;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AppTrashItem group.
 */
public class AppTrashItemGroup extends AppTrashItem implements Serializable {
    private static final long serialVersionUID = 1L;
    
    protected ArrayList mAppTrashItems = new ArrayList();
    
    public int groupId;
    
    public void addAppTrashItem(AppTrashItem item) {
        // The duplicate check uses equals and scans the whole list on each add.
        if (!mAppTrashItems.contains(item)) {
            mAppTrashItems.add(item);
        }
    }

    public List getAppTrashItems() {
        return mAppTrashItems;
    }

    /**
     * Copies only groupId; the clone's children, names, sizes and cleaned flag start empty.
     */
    public AppTrashItemGroup fastClone() {
        AppTrashItemGroup g = new AppTrashItemGroup();

        g.groupId = groupId;

        return g;
    }
    
    @Override
    public String getTrashDesc() {
        return appName;
    }
    
    @Override
    public void clean(Context context) {
        List atis = getAppTrashItems();
        Iterator i = atis.iterator();
        while (i.hasNext()) {
            AppTrashItem ati = (AppTrashItem) i.next();
            ati.clean(context);
        }
        // Set only after every child has cleaned without throwing.
        cleanedFlag = true;
    }
}
