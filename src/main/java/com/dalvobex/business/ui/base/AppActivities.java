/*
 * Keeps an app-wide list of live BaseActivity pages so any code can look pages up by class, find
 * the resumed one, or finish groups of them. BaseActivity adds itself in onCreate through put and
 * drops itself in onDestroy through remove. Class matching compares exact class names, so a
 * subclass never matches a query for its parent. The lookups return null rather than an empty list
 * when nothing matches.
 */
package com.dalvobex.business.ui.base;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AppActivities
{
    /**
     * Held in creation order, so getTopActivity returns the earliest-created page that reports
     * being resumed.
     */
    private static final ArrayList<BaseActivity> actList = new ArrayList<>();
    
    static void put(BaseActivity act)
    {
        // Null pages, pages already finishing and pages already listed are skipped, so each page
        // appears at most once.
        if (act != null && !act.isFinishing() && !actList.contains(act))
        {
            actList.add(act);
        }
    }
    
    static void remove(BaseActivity act)
    {
        if (act != null)
        {
            actList.remove(act);
        }
    }
    
    public static List<BaseActivity> get(Class clz)
    {
        // Stays null until the first match, so a null clz or no match both give null.
        List<BaseActivity> list = null;
        if (clz == null)
        { return list; }
        for (BaseActivity act : actList)
        {
            // Exact name match: a query for BaseActivity.class finds nothing, since every listed
            // page is a concrete subclass of that abstract class.
            if (act.getClass().getName().equals(clz.getName()))
            {
            	if (list==null) 
            		list = new ArrayList<>();
                list.add(act);
            }
        }
        return list;
    }
    
    public static void finishActivity(Class clz)
    {
        if (clz == null)
        { return; }
        for (BaseActivity act : actList)
        {
            if (act.getClass().getName().equals(clz.getName()))
            {
                act.finish();
            }
        }
    }
    
    public static List<BaseActivity> getAll()
    {
        List<BaseActivity> list = null;
        // Returns a copy, so changes to the registry don't alter a list the caller is still
        // walking.
        if (!actList.isEmpty())
        {
            list = new ArrayList<>();
            list.addAll(actList);
        }
        return list;
    }
    
    public static void finishExcept(@Nullable Class... clz)
    {
        List<BaseActivity> list = AppActivities.getAll();
        if (list == null)
        { return; }
        // A null array counts as no exceptions, so every listed page is finished.
        if (clz == null)
            clz = new Class[0];
        for (BaseActivity act : list)
        {
            boolean flag = false;
            for (Class c : clz)
            {
                if (c.getName().equals(act.getClass().getName()))
                {
                    flag = true;
                    break;
                }
            }
            if (!flag)
            {
                act.finish();
            }
        }
    }
    
    public static BaseActivity getTopActivity()
    {
        if (!actList.isEmpty())
        {
            for (BaseActivity act : actList)
            {
                if (act.isAtTop())
                { return act; }
            }
        }
        return null;
    }
    
    /**
     * 页面是否存在
     */
    public static boolean isActivityExist(Class<? extends BaseActivity> clz)
    {
        List<BaseActivity> list = AppActivities.get(clz);
        // True only when at least one page of exactly this class is listed.
        return list != null && list.size()>0;
    }

    /**
     * 关闭同类的其他页面，除自身外
     */
	public static void finishFront(BaseActivity self)
	{
		if (self==null)
		{
			return;
		}
		List<BaseActivity> list = AppActivities.get(self.getClass());
		if (list==null||list.isEmpty())
		{
			return;
		}
		for(BaseActivity activity:list)
		{
			// Compared by identity, so every other instance of the same class is finished and self
			// stays open.
			if (activity!=self)
			{
				activity.finish();
			}
		}
	}

    
}
