/*
 * Keeps a stack of open dialogs for each activity and sends lifecycle and result events to the
 * topmost dialog that has not finished. showDialogReplacing builds a dialog by reflection, then
 * pauses the current top or schedules its teardown, shows the new dialog and pushes it. dismissTop
 * and dismissAllAndBack close dialogs through tearDown's fixed prepareForDismiss, onPause, release
 * sequence. activityPaused, activityResumed, dispatchActivityResult and dispatchNewIntent each
 * hand the event to the stack top. All state is static: the activity-to-stack map and a single
 * resumed flag shared by every activity.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * activity对话框管理类
 */
public final class DialogStackManager {

    /**
     * 每个activity对应一个对话框栈
     */
    private static Map<Activity, Stack<StackableDialog>> stacksByActivity = new HashMap<Activity, Stack<StackableDialog>>();

    /**
     * One flag for the whole process, not one per activity. activityResumed sets it and
     * activityPaused clears it. showDialogReplacing reads it to decide whether a new dialog gets
     * onResume before it is shown.
     */
    private static boolean resumed = false;

    /**
     * Never reassigned, so dismissAll only closes the dialogs: a back press would reach the host
     * activity (the game). dismissAllAndBack(activity, true) asks for one.
     */
    private static boolean closeOnBack = false;

    /**
     * This is the only caller of getOrCreateStack with create true, so an activity's map entry
     * appears here. A null dialog, or one already in the stack (compared with equals), is ignored,
     * so push never adds a dialog twice. Because of that, the stack.remove(top) calls below drop
     * exactly the top entry.
     */
    public static synchronized void push(Activity activity, StackableDialog dialog) {
    	try {
            Stack<StackableDialog> stack = getOrCreateStack(activity, true);
            if (stack == null) {
                return;
            }
            if (dialog != null && !stack.contains(dialog)) {
                stack.push(dialog);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Does nothing unless the flag is true and the activity is not already finishing. The zero,
     * zero transition override turns off the animation of the back navigation.
     */
    public static synchronized void handleBackPress(Activity activity, boolean closeOnBack) {
    	try {
			if (closeOnBack && !activity.isFinishing()) {
				activity.onBackPressed();
				activity.overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Drops every finished entry wherever it sits in the stack, but keeps null entries. The map
     * entry itself is kept even if the stack ends up empty, so getStack still finds it.
     */
    public static void removeDismissed(Activity activity) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }
            if (stack.empty()) {
                return;
            }

            Iterator<StackableDialog> i = stack.iterator();
            while (i.hasNext()) {
                StackableDialog next = i.next();
                if (next == null) {
                    continue;
                }
                if (next.isFinished()) {
                    i.remove();
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static ParamMap<String, Object> newParams() {
        return new ParamMap<String, Object>();
    }

    // 释放所有对话框，按默认设置回退
    public static synchronized void dismissAll(Activity activity) {
    	dismissAllAndBack(activity, closeOnBack);
    }
    
    // 释放所有对话框
    public static synchronized void dismissAllAndBack(Activity activity, boolean closeOnBack) {
    	try {
			Stack<StackableDialog> stack = getStack(activity);
			if (stack == null) {
			    // 如果没有打开的对话框，直接退出
			    handleBackPress(activity, closeOnBack);
			    return;
			}

			// Stack iteration runs from the bottom, so the oldest dialog is torn down first.
			// Entries that are already finished are only removed, not torn down again.
			Iterator<StackableDialog> i = stack.iterator();
			while (i.hasNext()) {
			    StackableDialog next = i.next();
			    if (next != null && !next.isFinished()) {
			        tearDown(next);
			    }
			    i.remove();
			}
			// After the map entry is dropped, later calls see no stack until push creates a new
			// one, and dismissIfStacked does nothing for this activity.
			stacksByActivity.remove(activity);
			handleBackPress(activity, closeOnBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Runs the three calls in this order. An exception in one call skips the rest for that dialog
     * and is only printed, and a null dialog also just prints the exception. No stack is touched
     * here: callers remove the entry themselves, and the delayed replace path in
     * showDialogReplacing leaves it in place.
     */
    public static void tearDown(StackableDialog dialog) {
    	try {
    		dialog.prepareForDismiss();
            dialog.onPause();
            dialog.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Pops from the top, discarding finished entries on the way, tears down the first unfinished
     * one and stops. A null top is popped and ends the loop. The dialog beneath is neither resumed
     * nor shown. Example: [A, B, C] loses only C, while [A, B(finished)] pops B and then tears
     * down A.
     */
    public static void dismissTop(Activity activity) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.pop();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    continue;
                }

                tearDown(top);
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns the raw top, which may be finished or null. showDialogReplacing calls
     * removeDismissed first, so finished entries are gone by then.
     */
    public static StackableDialog peekTop(Activity activity) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return null;
            }
            if (stack.empty()) {
                return null;
            }
            return stack.peek();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    private static Stack<StackableDialog> getStack(Activity activity) {
        return getOrCreateStack(activity, false);
    }
    
    // 根据activity获取dialogStack
    private static Stack<StackableDialog> getOrCreateStack(Activity activity, boolean create) {
    	// With create false this is only a lookup. It returns null for an activity that never
    	// pushed, or whose entry was removed by dismissAllAndBack.
    	try {
            Stack<StackableDialog> stack = stacksByActivity.get(activity);
            if (stack == null && create) {
                stack = new Stack<StackableDialog>();
                stacksByActivity.put(activity, stack);
            }
            return stack;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    // 查看某一个activity的stack大小
    public static int getStackSize(Activity activity) {
    	// Counts finished entries that have not yet been pruned, and returns 0 when the activity
    	// has no entry.
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return 0;
            }
            return stack.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }

    /**
     * Walks from the top as dispatchNewIntent, activityResumed, pauseTop and showTop also do.
     * Finished entries met at the top are removed, the first unfinished dialog gets the event, and
     * a null top ends the walk with no delivery. Dialogs beneath the receiver never see the
     * result.
     */
    public static void dispatchActivityResult(Activity activity,
                                              int requestCode,
                                              int resultCode,
                                              Intent data) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.peek();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    stack.remove(top);
                    continue;
                }

                top.handleActivityResult(requestCode, resultCode, data);
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 关闭当前页面
     * @param activity
     */
    public static void closeTop(Activity activity) {
    	try {
            dismissTop(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 判断有没有打开的对话框，如果有先关闭
     * @param activity
     */
    public static void dismissIfStacked(Activity activity) {
    	try {
            // Acts only when the activity has a stack entry, even an empty one. Without an entry
            // nothing happens.
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }
            dismissAll(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    /**
     * Delivers the intent to the topmost unfinished dialog, using the same walk as
     * dispatchActivityResult.
     */
    public static void dispatchNewIntent(Activity activity, Intent intent) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.peek();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    stack.remove(top);
                    continue;
                }

                top.handleNewIntent(intent);
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Clears the shared flag before pausing the top, so a dialog shown while no activity is
     * resumed does not get onResume at creation.
     */
    public static void activityPaused(Activity activity) {
        resumed = false;
        pauseTop(activity);
    }

    /**
     * Sets the flag even when the activity has no stack, then resumes only the topmost unfinished
     * dialog.
     */
    public static void activityResumed(Activity activity) {
    	try {
            resumed = true;

            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.peek();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    stack.remove(top);
                    continue;
                }

                top.onResume();
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private static void pauseTop(Activity activity) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.peek();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    stack.remove(top);
                    continue;
                }

                top.onPause();
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Takes the dialog out of the stack without tearing it down.
     */
    public static synchronized void remove(Activity activity, StackableDialog dialog) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }
            if (dialog != null && stack.contains(dialog)) {
                stack.remove(dialog);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Handles one element of a caller's iteration. An unfinished dialog whose class name equals
     * the type's name is torn down and removed, and one of any other class is left in place. Null
     * or finished entries are removed. Names are compared exactly, so a subclass of type does not
     * match.
     */
    private static synchronized void removeOfClass(Iterator<StackableDialog> i, StackableDialog next,
            Class<? extends StackableDialog> type) {
    	try {
			if (next != null && !next.isFinished()) {
			    if (next.getClass().getName().equals(type.getName())) {
			        tearDown(next);
			    } else {
			        return;
			    }
			}
			i.remove();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Calls onResume and then show on the topmost unfinished dialog, dropping finished entries
     * above it.
     */
    public static void showTop(Activity activity) {
    	try {
            Stack<StackableDialog> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                StackableDialog top = stack.peek();
                if (top == null) {
                    return;
                }
                if (top.isFinished()) {
                    stack.remove(top);
                    continue;
                }

                top.onResume();
                top.show();
                break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Example: showDialog(activity, KickOffDialog.class, newParams().with(key, value)) pauses the
     * current top instead of closing it.
     */
    public static void showDialog(Activity activity, Class<? extends BaseDialog> type,
            Map<String, Object> args) {
        showDialogReplacing(activity, type, args, false);
    }

    // 显示dialog， 如果replace为true，延迟释放之前的栈顶对话框
    public static void showDialogReplacing(final Activity activity, Class<? extends BaseDialog> type,
                                 Map<String, Object> args, boolean replace) {
        try {
            // 看下有没有已经销毁的元素，清除
            removeDismissed(activity);

            // type needs a public constructor that takes an Activity. A reflection failure, or an
            // exception in readArguments or initialize, is caught, and then nothing is shown or
            // pushed.
            BaseDialog dialog = type.getConstructor(Activity.class).newInstance(activity);
            dialog.readArguments(args);
            dialog.initialize();

            // Runs only when the shared flag is set. Otherwise the new dialog gets onResume later,
            // when activityResumed or showTop finds it on top.
            if (resumed) {
                dialog.onResume();
            }

            // 暂停栈顶dialog的交互
            final StackableDialog previous = peekTop(activity);
            // previous is read before push, so it is the old top. With replace, it is torn down
            // 500 ms later through the new dialog's postDelayed, and its entry stays in the stack
            // until a later prune finds it finished. Without replace it is only paused, and
            // showTop or activityResumed can resume it once it is top again.
            if (previous != null) {
                if (replace) {
                    Runnable delayedDismissTask = new Runnable() {
                    	@Override
                    	public void run() {
                        	tearDown(previous);
						}
					};
                    dialog.postDelayed(delayedDismissTask,500);
                } else {
                    previous.onPause();
                }
            }
            // The dialog is shown before push and gets onShown after it, so when onShown runs the
            // new dialog is already the stack top.
            dialog.show();
            push(activity, dialog);
            dialog.onShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * with puts the pair and returns the same map, so arguments can be chained from newParams().
     */
    public static class ParamMap<K, V> extends HashMap<K, V> {

        public ParamMap<K, V> with(K key, V value) {
            super.put(key, value);
            return this;
        }

    }
}
