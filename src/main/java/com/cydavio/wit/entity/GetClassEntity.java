/*
 * Wraps a list of class entries, each holding two strings under fixed field names.
 */
package com.cydavio.wit.entity;

import java.util.List;

/**
 * Classes of the current user (ClassInfoPresenter): id and name of each, listed by ClassSelectAdapter.
 */
public class GetClassEntity {
    /**
     * Stored and returned as the same reference, and null until set, so check it before iterating.
     */
    private List<ResultArrayBean> resultArray;

    public List<ResultArrayBean> getResultArray() {
        return resultArray;
    }

    public void setResultArray(List<ResultArrayBean> resultArray) {
        this.resultArray = resultArray;
    }

    /**
     * Static nested, so entries can be built without an outer GetClassEntity, and both of their
     * fields start null.
     */
    public static class ResultArrayBean {
        private String _$YClassesId326;
        private String _$YClassesName34;

        public String get_$YClassesId326() {
            return _$YClassesId326;
        }

        public void set_$YClassesId326(String _$YClassesId326) {
            this._$YClassesId326 = _$YClassesId326;
        }

        public String get_$YClassesName34() {
            return _$YClassesName34;
        }

        public void set_$YClassesName34(String _$YClassesName34) {
            this._$YClassesName34 = _$YClassesName34;
        }
    }
}
