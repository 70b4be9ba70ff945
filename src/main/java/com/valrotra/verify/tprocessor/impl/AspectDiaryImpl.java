/*
 * Records which aspects a constraint set qualifies, keeping dimensions keyed by QName apart from
 * other aspects keyed by Aspect. populate adds this set's own entries, inherit merges in entries
 * from a parent diary, and the query methods report the keys or filter the stored entries by type.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.datastructure.ReadOnlySet;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.TableAspect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see com.valrotra.verify.tprocessor.AspectDiary
 */
public class AspectDiaryImpl implements AspectDiary {

    /**
     * At most one entry per aspect; a later populate for the same aspect replaces the earlier one.
     */
    private Map<Aspect, TableAspect> nonDimAspect = new HashMap<Aspect, TableAspect>(2);
    /**
     * Keyed by the dimension's QName, so each dimension has at most one entry.
     */
    private Map<QName, TableAspect> dimAspect = new HashMap<QName, TableAspect>(2);

    public AspectDiaryImpl() {
    }

    @Override
    public void inherit(AspectDiary aspectDiary) {
        if (aspectDiary instanceof AspectDiaryImpl) {
            AspectDiaryImpl tmp = (AspectDiaryImpl) aspectDiary;

            for (Map.Entry<Aspect, TableAspect> e : tmp.nonDimAspect.entrySet()) {
                if (!nonDimAspect.containsKey(e.getKey())) {
                    nonDimAspect.put(e.getKey(), e.getValue());
                }
            }

            for (Map.Entry<QName, TableAspect> e : tmp.dimAspect.entrySet()) {
                if (!dimAspect.containsKey(e.getKey())) {
                    dimAspect.put(e.getKey(), e.getValue());
                } else {//dimension already present - drop it if it is omitted
                    if (((AbstractDimensionAspect) dimAspect.get(e.getKey()).getType()).getOmit()) {
                        dimAspect.remove(e.getKey());
                    }
                }
            }
        }
    }

    @Override
    public Set<Aspect> getQualifiedNonDimensionalAspects() {
        return new ReadOnlySet(nonDimAspect.keySet());
    }

    @Override
    public Set<QName> getQualifiedDimensions() {
        return new ReadOnlySet(dimAspect.keySet());
    }

    @Override
    public void populate(TableAspect ta) {
        if (Aspect.DIMENSION == ta.getAspect()) {
            dimAspect.put(ta.getDimension(), ta);
        } else {
            nonDimAspect.put(ta.getAspect(), ta);
        }
    }

    @Override
    public boolean hasAspect(Aspect aspect) {
        return nonDimAspect.containsKey(aspect);
    }

    @Override
    public boolean hasDimension(QName dimension) {
        return dimAspect.containsKey(dimension);
    }

    @Override
    public Set<Aspect> getQualifiedAspects() {
        Set<Aspect> s = new HashSet<Aspect>(getQualifiedNonDimensionalAspects());
        if (!dimAspect.isEmpty()) {
            s.add(Aspect.DIMENSION);
        }
        return s;
    }

    @Override
    public <X> List<TableAspect<X>> getTableAspects(Class<X> clazz) {
        List<TableAspect<X>> l = new ArrayList<TableAspect<X>>();
        for (TableAspect ta : nonDimAspect.values()) {
            if (clazz.isAssignableFrom(ta.getType().getClass())) {
                l.add((TableAspect<X>) ta);
            }
        }

        for (TableAspect ta : dimAspect.values()) {
            if (clazz.isAssignableFrom(ta.getType().getClass())) {
                l.add((TableAspect<X>) ta);
            }
        }
        return l;
    }
}
