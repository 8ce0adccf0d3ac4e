package com.evnenor.anaylsis.bean;

/**
 * Base class of the parsed beans, the bound of BaseAnalysis's type parameter.
 */
public class ErrorBean {
}
