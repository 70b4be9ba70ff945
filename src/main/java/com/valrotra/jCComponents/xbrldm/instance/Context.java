/*
 * Context model holding an entity, a period and an optional scenario with its own presence flag.
 * It also stores numeric keys: one for the whole context, and one each for the period, the entity
 * identifier, the complete segment and scenario, and the non-XDT segment and scenario. A
 * structural sequence string and an int dimensional marker complete the state.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

public interface Context extends XBRLEntity {
    /**
     * Names the two containers where dimension members can sit in a context.
     */
    public enum DIMENSION_CONTAINER {
        SEGMENT,
        SCENARIO
    }

    Entity getEntity();

    void setEntity(Entity entity);

    boolean hasScenario();

    Scenario getScenario();

    void setScenario(Scenario scenario);

    Period getPeriod();

    void setPeriod(Period period);

    void setHasScenario(boolean hasScenario);

    /**
     * The whole-context key is a primitive long and is always present, while the part keys below
     * are boxed Long, so each one can be null.
     */
    long getLimitedPkey();

    void setLimitedPKey(long uniqueCode);

    Long getPeriodLimitedPkey();

    void setPeriodLimitedPKey(Long periodLimitedPkey);

    Long getEntityIdentityLimitedPkey();

    void setEntityIdentityLimitedPKey(Long entityIdentityLimitedPkey);

    Long getCompleteSegmentLimitedPkey();

    void setCompleteSegmentLimitedPKey(Long completeSegmentLimitedPkey);

    Long getCompleteScenarioLimitedPkey();

    void setCompleteScenarioLimitedPKey(Long completeScenarioLimitedPkey);

    Long getNonXDTSegmentLimitedPkey();

    void setNonXDTSegmentLimitedPKey(Long nonXDTSegmentLimitedPkey);

    Long getNonXDTScenarioLimitedPkey();

    void setNonXDTScenarioLimitedPKey(Long nonXDTScenarioLimitedPkey);

    String getStructuralSequence();

    void setStructuralSequence(String structuralSequence);

    /**
     * Returns an int, not a boolean, holding whatever value setDimensional stored.
     */
    int isDimensional();

    void setDimensional(int dimensional);
}
