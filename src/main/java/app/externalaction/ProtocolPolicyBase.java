/*
 * Abstract base with no members of its own; classes passed to DefaultProtocolPolicy.setPolicyClass
 * must extend it.
 */
package app.externalaction;

public abstract class ProtocolPolicyBase implements ProtocolPolicy {}
