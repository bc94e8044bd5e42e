/*
 * Runs validators in insertion order and gathers each rejection they report into a list of
 * ValidationError values. The builder collects validators, and build copies its list, so later
 * withValidator calls don't change a chain already built.
 */
package com.amazon.insights.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidatorChain {
    private final List<Validator> validators;

    private ValidatorChain(final Builder builder) {
        validators = new ArrayList<Validator>(builder.getValidators());
    }

    public List<ValidationError> runValidation() {
        final List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        // Each run gets a fresh sink and result list, so errors never carry over between runs; an
        // empty result means no validator rejected.
        final Errors errors = new Errors() {
            @Override
            public void reject(final String reason) {
                validationErrors.add(new ValidationError(reason));
            }

            @Override
            public void reject(final String reason, final Exception exception) {
                validationErrors.add(new ValidationError(reason, exception));
            }
        };

        for (final Validator validator : validators) {
            validator.validate(errors);
        }
        return validationErrors;
    }

    public static class Builder {
        private final List<Validator> validators;

        public Builder() {
            validators = new ArrayList<Validator>();
        }

        public ValidatorChain build() {
            return new ValidatorChain(this);
        }

        /**
         * Returns the builder's live list, so changes to it reach chains built afterwards.
         */
        public List<Validator> getValidators() {
            return validators;
        }

        public Builder withValidator(final Validator validator) {
            validators.add(validator);
            return this;
        }
    }
}
