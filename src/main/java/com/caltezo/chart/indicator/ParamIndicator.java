/*
 * Parses an indicator path segment such as "NAME(12,26,9)" into a name and integer parameters, and
 * keeps the path's name in step with the parameters.
 */
package com.caltezo.chart.indicator;

import com.caltezo.chart.base.NamedPath;

import java.util.ArrayList;

public class ParamIndicator extends NamedPath {
    public String indicatorName;
    ArrayList<Integer> params = new ArrayList();

    // *** if there are no parenthesis, zero parameters is assumed.
    // *** if there are parenthesis, the actual parameter values must be specified in it.
    public ParamIndicator(String path) {
        super(path);
        int openParen = this.path.segment(0).indexOf(40);
        if (openParen < 0) {
            this.indicatorName = this.path.segment(0);
        } else {
            this.indicatorName = this.path.segment(0).substring(0, openParen);
            int closeParen = this.path.segment(0).indexOf(41);
            // "NAME()" or a missing closing parenthesis leaves params empty; a non-integer entry
            // makes parseInt throw.
            if (closeParen > openParen + 1) {
                String[] str_param = this.path.segment(0).substring(openParen + 1, closeParen).split(",");
                int[] intVal = new int[str_param.length];

                for (int i = 0; i < intVal.length; ++i) {
                    intVal[i] = Integer.parseInt(str_param[i]);
                }

                this.setParams(intVal);
            }
        }
    }

    public final String getKey() {
        return this.path.fullName();
    }

    /**
     * Rebuilds the path name from the values, so {12,26,9} renames it to the name followed by
     * "(12,26,9)", and an empty array restores the bare name.
     */
    public final void setParams(int[] values) {
        this.params.clear();
        if (values.length > 0) {
            String newPath = this.indicatorName + "(";
            this.params.add(new Integer(values[0]));
            newPath = newPath + values[0];

            int i;
            for (i = 1; i < values.length; ++i) {
                this.params.add(Integer.valueOf(values[i]));
                newPath = newPath + "," + values[i];
            }

            newPath = newPath + ")";
            this.path.rename(newPath);
        } else {
            this.path.rename(this.indicatorName);
        }
    }
}
