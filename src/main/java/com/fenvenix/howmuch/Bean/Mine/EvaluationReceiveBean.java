/*
 * Pairs an Evaluations object with an int named second and a receive flag, all set and read
 * directly.
 */
package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.Common.Evaluations;

public class EvaluationReceiveBean {

    private Evaluations evaluation;
    /**
     * Primitive fields read 0 and false until set, so an unset bean cannot be told apart from one
     * given those values on purpose.
     */
    private int second;
    private boolean receive;

    public Evaluations getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluations evaluation) {
        this.evaluation = evaluation;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

}
