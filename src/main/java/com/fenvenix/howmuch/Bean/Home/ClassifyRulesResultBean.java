/*
 * Carries two separate lists of ClassifyRulesBean, appraisalRules and evaluationRules, with plain
 * accessors and no link between them.
 */
package com.fenvenix.howmuch.Bean.Home;

import java.util.List;

public class ClassifyRulesResultBean {
    private List<ClassifyRulesBean> appraisalRules;
    private List<ClassifyRulesBean> evaluationRules;

    public List<ClassifyRulesBean> getAppraisalRules() {
        return appraisalRules;
    }

    /**
     * Stores the given list itself, not a copy; both getters return null until their setter runs.
     */
    public void setAppraisalRules(List<ClassifyRulesBean> appraisalRules) {
        this.appraisalRules = appraisalRules;
    }

    public List<ClassifyRulesBean> getEvaluationRules() {
        return evaluationRules;
    }

    public void setEvaluationRules(List<ClassifyRulesBean> evaluationRules) {
        this.evaluationRules = evaluationRules;
    }
}
