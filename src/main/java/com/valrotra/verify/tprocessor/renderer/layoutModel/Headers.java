package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;

import java.util.List;

/**
 * The interface Headers.
 */
public interface Headers
{
    /**
     * Gets the axis.
     *
     * @return the axis
     */
    Axis getAxis();

    /**
     * Sets the axis.
     *
     * @param axis the new axis
     */
    void setAxis(Axis axis);

    /**
     * Gets the group.
     *
     * @return the group
     */
    List<Group> getGroup();

    /**
     * Sets the group.
     *
     * @param groups the new group
     */
    void setGroup(List<Group> groups);
}
