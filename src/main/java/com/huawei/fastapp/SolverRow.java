/*
 * Holds one row of a linear constraint system, with its coefficients in a RowVariableList built
 * from the given pool. The init and add builders fill the row for particular relation shapes and
 * return this for chaining. pivotIn and tryPivotOn make a chosen variable the key by moving the
 * old key back into the terms and dividing through. ensurePositiveConstant and isPivotCandidate
 * keep or test the sign of the constant. clear and reset empty the row for reuse; only reset also
 * clears needsUpdate.
 */
package com.huawei.fastapp;

/**
 * A row in the linear system, essentially an array of floating point numbers representing
 * the various terms.
 * <p>
 * Represents an equation in the form {@code key = C + A*x1 + B*x2 ...} where the coefficients
 * A, B, ... of the solver variables x1, x2, ... are kept in {@link SolverRow#variables}.
 * </p>
 */
public class SolverRow implements LinearSystem.SolverRowBase {
    private static final boolean DEBUG_ENABLED = false;
    private static final float EPSILON = 0.001f;
    /**
     * A null key means the row has no subject yet; isEmpty and buildString rely on that.
     */
    SolverVariable key = null;
    float constant = 0;
    boolean isCanonical = false;
    /**
     * Set by initVariable and when a pivot leaves no terms; reset clears it, clear does not.
     */
    boolean needsUpdate = false;
    public final RowVariableList variables;

    public SolverRow(RenderObjectPools renderObjectPool) {
        variables = new RowVariableList(this, renderObjectPool);
    }

    /**
     * Only the terms are copied and the key is set to null; the constant and flags keep their
     * current values, and a definition that is not a SolverRow leaves the row untouched.
     */
    @Override
    public void copyFrom(
            LinearSystem.SolverRowBase definition) {
        if (definition instanceof SolverRow) {
            SolverRow solverRow = (SolverRow) definition;
            key = null;
            variables.clear();
            int numColumns = solverRow.variables.currentSize;
            int j = 0;
            while (j < numColumns) {
                SolverVariable variable = solverRow.variables.getVariable(j);
                float value = solverRow.variables.getVariableValue(j);
                variables.add(variable, value, true);
                j++;
            }
        }
    }

    @Override
    public void updateFromVariable(SolverVariable variable) {
        // Weight the variable by its strength.
        switch (variable.strength) {
            // Each strength step from 2 to 5 multiplies the coefficient by 1000, so strength 3
            // puts 1000000; any strength outside 2 to 5 puts 1.
            case 2:
                variables.put(variable, 1000f);
                break;
            case 3:
                variables.put(variable, 1000000f);
                break;
            case 4:
                variables.put(variable, 1000000000f);
                break;
            case 5:
                variables.put(variable, 1000000000000f);
                break;
            default:
                variables.put(variable, 1f);
        }
    }

    @Override
    public SolverVariable pickPivot(LinearSystem system,
            boolean[] avoid) {
        // The system argument is unused; only the avoid mask filters candidates, with no single
        // variable excluded.
        return variables.findPivotCandidate(avoid, null);
    }

    @Override
    public void clear() {
        variables.clear();
        key = null;
        constant = 0;
    }

    public SolverRow addError(LinearSystem system,
            int strength) {
        // Adds two error variables of the given strength, one at +1 and one at -1, so their
        // difference can absorb a deviation in either direction.
        variables.put(system.createErrorVariable(strength, "ep"), 1f);
        variables.put(system.createErrorVariable(strength, "em"), -1f);
        return this;
    }

    /** Internal. */
    SolverRow addSingle(SolverVariable variable, int value) {
        variables.put(variable, value);
        return this;
    }


    boolean tryPivotOn(LinearSystem system) {
        // Returns true when no subject can be chosen, leaving the key unchanged; a row left with
        // no terms is marked for update either way.
        SolverVariable selectedVar = variables.chooseSubject(system);
        boolean wantsInfeasible = false;
        if (selectedVar == null) {
            wantsInfeasible = true;
        } else {
            pivotIn(selectedVar);
        }
        if (variables.currentSize == 0) needsUpdate = true;
        return wantsInfeasible;
    }

    /**
     * Builds a weighted relation between the pairs (variableA, javaCompat) and (variableB,
     * javaCompat2). Bias 0 or less keeps only the first pair with constant sideA, 1 or more only
     * the second with constant sideB. Example for bias 0.25, sideA 8, sideB 4: coefficients 0.75,
     * -0.75, -0.25, 0.25 and constant -8*0.75 + 4*0.25 = -5.
     */
    SolverRow initBounds(

            SolverVariable variableA, SolverVariable javaCompat, int sideA, float bias,  SolverVariable variableB, SolverVariable javaCompat2, int sideB) {
        if (javaCompat == variableB) {
            // Both sides share the same middle variable.
            variables.put(variableA, 1f);
            variables.put(javaCompat2, 1f);
            variables.put(javaCompat, -2f);
            return this;
        }
        if (bias == 0.5f) {
            variables.put(variableA, 1f);
            variables.put(javaCompat, -1f);
            variables.put(variableB, -1f);
            variables.put(javaCompat2, 1f);
            // The constant is written only when a side is positive; otherwise its previous value
            // stays.
            if (sideA > 0 || sideB > 0) {
                constant = -sideA + sideB;
            }
        } else if (bias <= 0) {
            variables.put(variableA, -1f);
            variables.put(javaCompat, 1f);
            constant = sideA;
        } else if (bias >= 1) {
            variables.put(variableB, -1f);
            variables.put(javaCompat2, 1f);
            constant = sideB;
        } else {
            variables.put(variableA, (1f - bias) * 1f);
            variables.put(javaCompat, (1f - bias) * -1f);

            variables.put(variableB, -1f * bias);
            variables.put(javaCompat2, 1f * bias);
            if (sideA > 0
                    || sideB > 0) {
                constant = (-sideA) * (1 - bias)  + (sideB)
                        * bias;
            }
        }
        return this;
    }

    @Override
    public SolverVariable getKey() {
        return key;
    }

    /** Internal. */
    SolverRow initVariable(SolverVariable selectedKey, int value) {
        // Sets the key's computed value and the constant to value and adds no terms.
        this.key = selectedKey;
        selectedKey.computedValue = value;
        constant = value;
        needsUpdate = true;
        return this;
    }

    /** Internal. */
    SolverRow addTriple(SolverVariable twiceKey,
            SolverVariable v1, SolverVariable v2, float value) {
        // Coefficients are -1, 1 - value and value; value 0.3 gives -1, 0.7 and 0.3.
        variables.put(twiceKey, -1);
        variables.put(v1, 1 - value);
        variables.put(v2, value);
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when key, constant and terms are all unset.
        return key == null
                && constant == 0
                && variables.currentSize == 0;
    }

    /** Internal. */
    public SolverRow addFourTerms(SolverVariable v1,
            SolverVariable v2, SolverVariable v3, SolverVariable v4, float value) {
        // Coefficients are -1, 1, value and -value.
        variables.put(v1, -1);
        variables.put(v2, 1);
        variables.put(v3, value);
        variables.put(v4, -value);
        return this;
    }

    /** Internal. */
    public SolverRow initFromRatio(float ratio,
            float dim1, float dim2, SolverVariable v1, int wrapMargin1, SolverVariable v2, int margin1,
            SolverVariable v3, int wrapMargin2, SolverVariable v4, int margin2) {
        // Otherwise actualRatio equals ratio / dim2; ratio 4, dim1 2, dim2 8 gives (4/2)/(8/2) =
        // 0.5, which also scales the second pair of margins in the constant.
        if (dim1 == 0 || ratio == dim2) {
            // Zero dimension or equal sizes: use a 1:1 relation
            constant = -wrapMargin1 - margin1 + wrapMargin2 + margin2;
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, 1);
            variables.put(v3, -1);
        } else {
            float actualRatio = (ratio / dim1) / (dim2 / dim1);
            constant = -wrapMargin1 - margin1 + wrapMargin2 * actualRatio + margin2 * actualRatio;
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, actualRatio);
            variables.put(v3, -actualRatio);
        }
        return this;
    }

    /** Internal. */
    public SolverRow initWithRatio(float ratio,
            float dim1, float dim2, SolverVariable v1, SolverVariable v2, SolverVariable v3, SolverVariable v4
    ) {
        // Unlike the other builders this one always resets the constant to 0.
        constant = 0;
        // The checks run in order, so ratio 0 with dim2 0 takes this 1:1 branch; ratio 0 alone
        // keeps only v1 - v2, dim2 0 alone only v3 - v4.
        if (dim1 == 0 || ratio == dim2) {
            // Zero dimension or equal sizes: use a 1:1 relation
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, 1);
            variables.put(v3, -1);
        } else if (ratio == 0) {
            variables.put(v1, 1);
            variables.put(v2, -1);
        } else if (dim2 == 0) {
            variables.put(v3, 1);
            variables.put(v4, -1);
        } else {
            float actualRatio = (ratio / dim1) / (dim2 / dim1);
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, actualRatio);
            variables.put(v3, -actualRatio);
        }
        return this;
    }

    /** Internal. */
    public SolverRow initSingle(SolverVariable selectedKey, int value) {
        // The constant always ends non-negative: -5 gives constant 5 with coefficient +1, 5 gives
        // constant 5 with coefficient -1.
        if (value < 0) {
            constant = value * -1;
            variables.put(selectedKey, 1);
        } else {
            constant = value;
            variables.put(selectedKey, -1);
        }
        return this;
    }

    /** Internal. */
    public SolverRow initDifference(
            SolverVariable v1, SolverVariable v2, int value) {
        // A negative value is stored as its magnitude with both signs flipped, e.g. -3 gives
        // constant 3, v1 +1, v2 -1; a value of 0 leaves the constant as it was.
        boolean wasNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                wasNegative = true;
            }
            constant = value;
        }
        if (!wasNegative) {
            variables.put(v1, -1);
            variables.put(v2, 1);
        } else {
            variables.put(v1, 1);
            variables.put(v2, -1);
        }
        return this;
    }

    /**
     * The third parameter is unused and the constant is stored even when negative.
     */
    public SolverRow setSingleVariable(SolverVariable v, int value, SolverVariable ignored) {
        constant = value;
        variables.put(v, -1);
        return this;
    }

    /** Internal. */
    public SolverRow initSum(SolverVariable lead,
            SolverVariable v1, SolverVariable v2, int value) {
        // Same sign rule as initDifference: a negative value flips all three coefficients and
        // stores its magnitude.
        boolean wasNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                wasNegative = true;
            }
            constant = value;
        }
        if (!wasNegative) {
            variables.put(lead, -1);
            variables.put(v1, 1);
            variables.put(v2, 1);
        } else {
            variables.put(lead, 1);
            variables.put(v1, -1);
            variables.put(v2, -1);
        }
        return this;
    }

    /** Internal. */
    public SolverRow initDifferenceSum(
            SolverVariable lead, SolverVariable v1, SolverVariable v2, int value) {
        // Same sign rule again, with v2 taking the sign opposite to v1.
        boolean wasNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                wasNegative = true;
            }
            constant = value;
        }
        if (!wasNegative) {
            variables.put(lead, -1);
            variables.put(v1, 1);
            variables.put(v2, -1);
        } else {
            variables.put(lead, 1);
            variables.put(v1, -1);
            variables.put(v2, 1);
        }
        return this;
    }

    /** Internal. */
    public SolverRow initHalfSum(SolverVariable lead,
            SolverVariable left, SolverVariable right, SolverVariable variableC, float value) {
        // Every coefficient is 0.5 in magnitude and the constant is the negated value.
        variables.put(right, 0.5f);
        variables.put(variableC, 0.5f);
        variables.put(left, -0.5f);
        variables.put(lead, -0.5f);
        constant = -value;
        return this;
    }

    /**
     * Flips every sign so the constant is non-negative, e.g. -4 becomes 4 with each coefficient
     * negated.
     */
    void ensurePositiveConstant() {
        if (constant < 0) {
            constant *= -1;
            variables.invert();
        }
    }

    /**
     * Given the equation this row represents, do we know if we can safely pivot?
     * Pivoting is safe if it will keep the constant non-negative.
     */
    boolean isPivotCandidate() {
        // A row with no key is never a candidate; for a key that is not unrestricted, the
        // !(constant < 0) test also accepts a NaN constant.
        if (key != null && (key.type
                == SolverVariable.VariableType.UNRESTRICTED || !(constant < 0))) {
            return true;
        }
        return false;
    }

    boolean containsVariable(SolverVariable variable) {
        return variables.containsKey(variable);
    }

    /**
     * Return a candidate variable to pivot on, other than the given one.
     */
    SolverVariable getPivotCandidate(SolverVariable exclude) {
        // Unlike pickPivot, no avoid mask applies, only the one excluded variable.
        return variables.findPivotCandidate(null, exclude);
    }

    void pivotIn(SolverVariable variable) {
        // The old key goes back into the terms with coefficient -1 before the new one is taken
        // out.
        if (key != null) {
            variables.put(key, -1);
            key = null;
        }
        // f is the negated coefficient of the removed variable; a coefficient of 2 and constant 6
        // give f = -2 and a new constant of -3, while a coefficient of -1 needs no division.
        float f = variables.remove(variable, true) * -1;
        key = variable;
        if (f == 1) {
            return;
        }
        constant = constant / f;
        variables.divideByAmount(f);
    }

    public void reset() {
        key = null;
        variables.clear();
        constant = 0;
        needsUpdate = false;
    }

    int getSizeInBytes() {
        // Counts 4 bytes for a present key, two further 4-byte amounts and the size of the term
        // list.
        int size = key != null ? 4 : 0;
        size += 4;
        size += 4;
        size += variables.sizeInBytes();
        return size;
    }

    @Override
    public String toString() {
        return buildString();
    }

    /**
     * Key x, constant 0 and terms 1 a and -2 b print as "x = a - 2.0 b"; a null key prints as 0,
     * null or zero terms are skipped, and nothing after the equals sign gives "0.0".
     */
    String buildString() {
        String str = "";
        if (key == null) {
            str += "" + 0;
        } else {
            str += "" + key;
        }
        str += " = ";
        boolean addedVariable = false;
        if (constant != 0) {
            str += constant;
            addedVariable = true;
        }
        int count = variables.currentSize;
        for (int i = 0; i < count; i++) {
            SolverVariable v = variables.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = variables.getVariableValue(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedVariable) {
                if (amount < 0) {
                    str += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    str += " + ";
                } else {
                    str += " - ";
                    amount *= -1;
                }
            }
            if (amount == 1) {
                str += name;
            } else {
                str += amount + " " + name;
            }
            addedVariable = true;
        }
        if (!addedVariable) {
            str += "0.0";
        }
        return str;
    }
}
