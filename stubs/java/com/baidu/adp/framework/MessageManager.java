/*
 * One singleton keeps tasks by command id, listeners and rules; sendMessage and
 * dispatchResponsedMessage copy what they need under the lock, then run tasks, rules and listeners
 * without holding it.
 */
package com.baidu.adp.framework;

import android.util.SparseArray;

import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.framework.rule.SocketResponseRule;
import com.baidu.adp.framework.task.CustomMessageTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the host framework's message bus. Custom messages go to the task of their command
 * id, which runs in the caller; a response it returns is dispatched. Responses pass the socket
 * rules (socket responses only; command 0 sees all), then the listeners of their command id,
 * higher priority first.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private final SparseArray<CustomMessageTask> tasks = new SparseArray<>();
    private final List<MessageListener<?>> listeners = new ArrayList<>();
    private final List<SocketResponseRule> rules = new ArrayList<>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTask(CustomMessageTask task) {
        // A later task for the same command id replaces the earlier one.
        tasks.put(task.getCmd(), task);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean sendMessage(Message<?> message) {
        CustomMessageTask task;
        synchronized (this) {
            task = message == null ? null : tasks.get(message.getCmd());
        }
        if (task == null || !(message instanceof CustomMessage)) {
            return false;
        }
        CustomResponsedMessage<?> response = ((CustomMessageTask.CustomRunnable) task.getRunnable()).run((CustomMessage) message);
        if (response != null) {
            dispatchResponsedMessage(response);
        }
        return true;
    }

    public synchronized void registerListener(MessageListener<?> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterListener(MessageListener<?> listener) {
        listeners.remove(listener);
    }

    public synchronized void addResponsedMessageRule(SocketResponseRule rule) {
        rules.add(rule);
    }

    public synchronized void removeResponsedMessageRule(SocketResponseRule rule) {
        rules.remove(rule);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatchResponsedMessage(ResponsedMessage<?> message) {
        List<SocketResponseRule> currentRules;
        List<MessageListener<?>> targets = new ArrayList<>();
        synchronized (this) {
            currentRules = new ArrayList<>(rules);
            for (MessageListener<?> listener : listeners) {
                if (message != null && listener.getCmd() == message.getCmd()) {
                    targets.add(listener);
                }
            }
        }
        if (message instanceof SocketResponsedMessage) {
            for (SocketResponseRule rule : currentRules) {
                if (message != null && (rule.getCmd() == 0 || rule.getCmd() == message.getCmd())) {
                    message = rule.process(message);
                }
            }
        }
        if (message == null) {
            return;
        }
        Collections.sort(targets, new Comparator<MessageListener<?>>() {
            @Override
            public int compare(MessageListener<?> a, MessageListener<?> b) {
                return b.getPriority() - a.getPriority();
            }
        });
        for (MessageListener listener : targets) {
            listener.onMessage(message);
        }
    }
}
