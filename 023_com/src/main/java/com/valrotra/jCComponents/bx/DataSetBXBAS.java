/*
 * Wraps another DataSet and passes iteration, rendering, reset and release straight through,
 * changing only what getBinding yields for the current item. next() records the item it returns.
 * getBinding then turns an array in that item into either its first member or a flat sequence of
 * all its leaves, depending on the one-shot group flag set by bindAsGroup. Size is read once from
 * the wrapped set at construction, and clones and equality share and compare the wrapped set by
 * identity.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.Collection;

import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.array.Array;
import org.basex.query.value.item.Item;

public class DataSetBXBAS implements DataSet {

        private long size = 0;
        private DataSet ds = null;
        private boolean bindAsGroup = false;
        private Data nextData = null;
        
        /**
         * The dataset must be non-null, since its size is read here and later calls use it without
         * a check; the stored size is not refreshed afterwards.
         */
        public DataSetBXBAS(DataSet dataset){
            this.ds = dataset;
            this.size = ds.getSize();
        }
        
        public boolean isBindableAsGroup(){
            return true;
        }
        
        @Override
        public void render() {
          if (ds != null){
              ds.render();
          }
        }
            
        @Override
        public void bindAsGroup(boolean status){
            bindAsGroup = status;
        }
        
        /**
         * Returns null until next() has been called, and non-array data is returned as is.
         * Example: for item [a, [b, c]], group mode yields the sequence a, b, c, otherwise just
         * member a; an empty array always gives an empty flattened value. The flag is cleared on
         * every call, so bindAsGroup(true) must be repeated before each grouped read.
         */
        @Override
        public Object getBinding(){
            Object obj = null;
            
            if (nextData != null) {
                obj = nextData.getData();
                if (obj instanceof Array) {
                    final Array nextArray = (Array)obj;
                    if (bindAsGroup || nextArray.size() <= 0) {
                        final ValueBuilder vb = new ValueBuilder();
                        addFlattened(vb, nextArray);
                        obj = vb.value();
                    } 
                    else {
                        obj = nextArray.get(0);
                    }
                }
            }
            
            //Reset the bind as group flag
            bindAsGroup(false);
            return obj;
        }

        @Override
        public boolean isEmpty() {
            return ds.isEmpty();
        }

        @Override
        public <X> X getValue() {
           throw new UnsupportedOperationException();
        }
        
        public <X> Collection<X> getValues(){
            throw new UnsupportedOperationException();
        }

        @Override
        public void reset() {
           ds.reset(); 
        }

        @Override
        public void release() {
          if (ds != null){
              ds.release();
          }
        }

        @Override
        public long getSize() {
          return size;
        }

        @Override
        public boolean hasNext() {
            return ds.hasNext();
        }

        @Override
        public Data next() {
            nextData = ds.next();

            return nextData;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public DataSet clone(){
            // The clone wraps the same underlying dataset, so iterating either one advances the
            // shared cursor; only the group flag is copied, not the current item.
            final DataSet cl = new DataSetBXBAS(this.ds);
            cl.bindAsGroup(this.bindAsGroup);
            return cl;
        }
        
        @Override
        public int hashCode() {
            // Hash and equality both use the identity of the wrapped dataset, so two wrappers, or
            // a wrapper and its clone, are equal exactly when they wrap the same object.
            return System.identityHashCode(ds);
        }

        @Override
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof DataSetBXBAS){
                final DataSetBXBAS temp = (DataSetBXBAS)obj;
                if (temp.ds == ds){
                    return true;
                }
                else {
                    return false;
                }
            }
            return false;
        }
        
        @Override
        public void queryPlan(){
            ds.queryPlan();
        }
        
        /**
         * Depth-first: each member of the array is walked item by item, nested arrays are
         * descended recursively, and every other item is appended in order. Example: [1, (2, 3),
         * [4, [5]]] adds 1, 2, 3, 4, 5.
         */
        public static void addFlattened(ValueBuilder vb, Array arr) {
            for(Value val: arr.members()) {
                for(Item it: val) {
                    if(it instanceof Array) {
                        addFlattened(vb, (Array)it);
                    }
                    else {
                        vb.add(it);
                    }
                }
            }
        }
    }
