package com.valrotra.verify.fprocessor.aspect;

/**
 * marker interface for dimension aspect filter processors
 */
public interface DimensionAspectFilterProcessor 
{

}
