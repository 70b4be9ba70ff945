/*
 * Fills in each footnote's missing lang from its ancestor footnotes before passing it to process.
 * The parent chain is built nearest first by matching parent ids against footnote unique codes,
 * and the first ancestor with a lang sets the child's.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FootnoteProcessor<R extends Footnote> extends AbstractRootProcessor<Footnote> {

    public FootnoteProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {
        IXBRLApi api = (IXBRLApi) getApi();
        Iterator<Footnote> allFN = api.getFootnote();
        while (allFN.hasNext()) {
            Footnote footnote = allFN.next();
            List<Footnote> ancestors = new ArrayList<>();
            getAncestorFootnotes(footnote,api,ancestors);
            setAttributesOfChildFromAncestors(ancestors,footnote);
            process(footnote);
        }
    }

    /**
     * A child without its own lang takes the lang of the nearest ancestor that has one.
     */
    private  void setAttributesOfChildFromAncestors(List<Footnote>ancestors,Footnote child){

        for (Footnote f: ancestors){
            // This is checked before each copy, so copying stops once a lang is set. Example:
            // parent null, grandparent "en": null is copied, then "en", then the loop breaks.
            if (child.getLang() != null) break;
            child.setLang(f.getLang());
        }

    }

    // Collects parent footnotes recursively, nearest first
    private  void getAncestorFootnotes(Footnote child, IXBRLApi api,List<Footnote> ancestors){

        String parentId = child.getParentIXBRLElementId();
        Footnote parentFN =null;
        if(parentId != null) {
            // Each level rescans all footnotes through a new getFootnote call, so it relies on
            // that iterator being independent of the outer one. Recursion ends only at a null or
            // unmatched parent id, so parent links must not form a loop.
            Iterator<Footnote> itr2 = api.getFootnote();
            while (itr2.hasNext()) {
                Footnote otherFN = itr2.next();
                if(parentId.equals(otherFN.getUniqueCode())){
                    parentFN =otherFN;
                    ancestors.add(parentFN);
                    break;
                }
            }
            if (parentFN != null) {
                getAncestorFootnotes(parentFN,api,ancestors);
            }
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
