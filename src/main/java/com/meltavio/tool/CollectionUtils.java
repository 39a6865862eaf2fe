/*
 * Compares two collections without regard to order, using a comparator the caller supplies.
 */
package com.meltavio.tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class CollectionUtils {

    /**
     * 判定两个容器内容是否相同（不计顺序），元素用 comparator 比较。
     * comparator 为 null 时返回 true。
     */
    public static <E> boolean equals(Collection<E> c0,Collection<E> c1,Comparator<E> comparator){
        // Checked first, so two null collections count as equal.
        if(c0==c1){
            return true;
        }
        if(comparator==null){
            return true;
        }
        if(c0==null||c1==null) return false;
        if(c0.size()!=c1.size()) return false;

        // Each match is removed from a copy of c1, so the counts of duplicates must agree: [a,a,b]
        // against [a,b,b] fails at the second a. The inputs themselves are copied and not changed.
        List<E> l0=new ArrayList<>(c0);
        List<E> l1=new ArrayList<>(c1);
        boolean difFlag=false;
        for(E e0:l0){
            boolean find=false;
            int N = l1.size();
            for(int i=0;i<N;i++){
                E e1=l1.get(i);
                // Null elements match only nulls through ==, so the comparator is never passed
                // null.
                if(e0==e1){
                    find=true;
                    l1.remove(i);
                    break;
                }
                else if(e0!=null&&e1!=null&&comparator.compare(e0,l1.get(i))==0){
                    find=true;
                    l1.remove(i);
                    break;
                }
            }
            if(!find){
                difFlag=true;
                break;
            }
        }

        if(difFlag) return false;
        return true;
    }
}
