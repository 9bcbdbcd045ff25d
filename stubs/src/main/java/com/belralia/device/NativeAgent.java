package com.belralia.device;

import java.io.ByteArrayInputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;

import org.microemu.microedition.ImplFactory;

/**
 * Stand-in for the device: a Java agent. As each com.belralia.ewonitf class loads, every native
 * method gets a body that calls the static method of the same name in the class of the same
 * simple name in this package (instance methods pass this first). It also registers the
 * socket:// connector that reports the bare local address.
 */
public class NativeAgent implements ClassFileTransformer
{
  private static final String LIBRARY = "com/belralia/ewonitf/";

  public static void premain(String args, Instrumentation inst)
  {
    inst.addTransformer(new NativeAgent());
    ImplFactory.registerGCF("socket", new BareAddressSocketConnector());
  }

  public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                          ProtectionDomain domain, byte[] bytes)
  {
    if (className == null || !className.startsWith(LIBRARY))
    {
      return null;
    }
    try
    {
      ClassPool pool = new ClassPool(true);
      pool.appendClassPath(new LoaderClassPath(loader));
      CtClass cc = pool.makeClass(new ByteArrayInputStream(bytes));
      String standIn = "com.belralia.device." + cc.getSimpleName();
      boolean changed = false;
      for (CtMethod m : cc.getDeclaredMethods())
      {
        int mod = m.getModifiers();
        if (!Modifier.isNative(mod))
        {
          continue;
        }
        StringBuilder args = new StringBuilder(Modifier.isStatic(mod) ? "" : "$0");
        for (int i = 1; i <= m.getParameterTypes().length; i++)
        {
          args.append(args.length() == 0 ? "$" : ", $").append(i);
        }
        String call = standIn + "." + m.getName() + "(" + args + ");";
        m.setModifiers(mod & ~Modifier.NATIVE);
        m.setBody(m.getReturnType() == CtClass.voidType ? "{ " + call + " }" : "{ return " + call + " }");
        changed = true;
      }
      return changed ? cc.toBytecode() : null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
