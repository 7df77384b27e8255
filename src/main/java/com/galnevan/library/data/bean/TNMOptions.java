/*
 * Holds four lists of String options named T, N, M and Period. They are reachable both as public
 * fields and through getters and setters.
 */
package com.galnevan.library.data.bean;

import java.util.List;

public class TNMOptions {

    /**
     * The setters store the list reference they are given, so later changes the caller makes to
     * that list show here too. Each list is null until set.
     */
    public List<String> T;
    public List<String> N;
    public List<String> M;
    public List<String> Period;

    public List<String> getT() {
        return T;
    }

    public void setT(List<String> t) {
        T = t;
    }

    public List<String> getN() {
        return N;
    }

    public void setN(List<String> n) {
        N = n;
    }

    public List<String> getM() {
        return M;
    }

    public void setM(List<String> m) {
        M = m;
    }

    public List<String> getPeriod() {
        return Period;
    }

    public void setPeriod(List<String> period) {
        Period = period;
    }

    @Override
    public String toString() {
        return "TNMOptions{" +
                "T=" + T +
                ", N=" + N +
                ", M=" + M +
                ", Period=" + Period +
                '}';
    }
}
